package com.fenvaza.mallcomm.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvaza.mallcomm.AppTest;
import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.api.managers.ContentManager;
import com.fenvaza.mallcomm.features.ordering.core.models.basket.Order;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.integrations.payment.PaymentSession;
import com.fenvaza.mallcomm.profile.PushTest;
import com.fenvaza.mallcomm.views.CenteringTextLayout;
import com.mallcommapp.klepierre.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Food ordering at the seed store (stubs/backend/seed/ordering.json, local 601): the menu, the
 * basket, the checkout choices, paying, and the customer's orders. Prices are in PLN; the store
 * charges a 2,00 service fee and 9,00 for delivery.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class FoodOrderingTest extends AppTest {
    /** The seed's Stores category (seed/categories.json) and the store (a local). */
    static final int STORES = 2007, STORE = 601;

    MainActivity main;

    /**
     * Signed in, the store in the centre's Stores (opened as its dashboard button does), and its
     * order action (SegueHandler's segue_product_order), which opens the store's menu.
     */
    void openMenu() {
        main = signIn();
        waitUntil(() -> main.findViewById(R.id.viewPager) != null && ContentManager.getInstance().getCategory(STORES) != null);
        Category stores = ContentManager.getInstance().getCategory(STORES);
        AppHelper.openCategory(main, stores.title, stores, new ClickEvent());
        tap("Trattoria Fresca");
        tap("Order food");
    }

    /** A large Margherita in the basket, then on to the checkout. */
    void toCheckout() {
        openMenu();
        tap("Pizza");
        tap("Margherita");
        tap("Large");
        tap("Add to basket");
        tap("View basket");
        tap("Go to checkout");
        waitFor("Trattoria Fresca");
    }

    @Test
    public void browseTheMenuAndAddToTheBasket() {
        openMenu();
        tap("Pizza");
        tap("Margherita");
        tap("Add to basket");
        toast("Please choose an option for Size");
        tap("Large");
        tap("Extra cheese");
        tap("+");
        waitFor("74,00 zł");
        tap("Add to basket");
        toast("Added to your basket");
        waitFor("View basket");
        assertEquals("2", text(find(main.getWindow().getDecorView(), "View basket").getParent(), 0));
    }

    /** Each ordering screen shows the title it is handed. */
    @Test
    public void theScreensTitles() {
        openMenu();
        waitUntil(() -> "Order food".equals(title()));
        tap("Pizza");
        waitUntil(() -> "Pizza".equals(title()));
        toolbar("Orders");
        waitUntil(() -> "My orders".equals(title()));
    }

    @Test
    public void theBasketGoesToTheCheckout() throws Exception {
        toCheckout();
        assertEquals("35,00 zł", line("Total"));
        assertEquals("CREATED", order(0).getString("status"));
    }

    /** Lines of one choice merge; quantities change the subtotal; the order adds the fee and delivery. */
    @Test
    public void theBasketsTotals() {
        openMenu();
        tap("Pizza");
        tap("Margherita");
        tap("Regular");
        tap("Add to basket");
        toast("Added to your basket");
        tap("Add to basket");
        tap("View basket");
        waitFor("Go to checkout");
        tap("+");
        waitFor("75,00 zł");
        tap("Go to checkout");
        assertEquals("75,00 zł", line("Subtotal"));
        assertEquals("2,00 zł", line("Service fee"));
        assertEquals("77,00 zł", line("Total"));
        tap("Delivery");
        find(dialog("Delivery address"), "Cancel").performClick();
        waitUntil(() -> "86,00 zł".equals(line("Total")));
        assertEquals("9,00 zł", line("Delivery"));
        tap("Continue");
        toast("Please check your delivery address");
    }

    /** The basket list follows the basket's events: its last line removed, there is nothing to check out. */
    @Test
    public void anEmptiedBasketCannotBeCheckedOut() {
        openMenu();
        tap("Pizza");
        tap("Margherita");
        tap("Regular");
        tap("Add to basket");
        tap("View basket");
        waitFor("Go to checkout");
        tap("−");
        toast("Removed from your basket");
        waitUntil(() -> find(main.getWindow().getDecorView(), "Margherita") == null);
        tap("Go to checkout");
        toast("Please add some items to your basket");
    }

    /** The store changes an order; its push reloads the order, and the open summary shows the change. */
    @Test
    public void anOrderPushUpdatesTheOpenSummary() throws Exception {
        toCheckout();
        order(0).put("discount", new JSONObject().put("code", "SORRY5").put("description", "Sorry for the wait").put("amount", 500));
        PushTest.deliver("appid", "26", "action", "food_order_details", "title", "Your order", "message", "Your order has changed.",
                "push_data", new JSONObject().put("local_id", STORE).put("order_ref", "PF-" + order(0).getInt("id")).toString());
        waitUntil(() -> "30,00 zł".equals(line("Total")));
        assertEquals("-5,00 zł", line("Discount"));
    }

    /** The summary of a checkout left behind no longer takes up the order pushes. */
    @Test
    public void aLeftCheckoutsSummaryLetsGoOfTheOrderPushes() {
        toCheckout();
        main.onBackPressed();
        waitUntil(() -> !EventBus.getDefault().hasSubscriberForEvent(Order.class));
    }

    @Test
    public void checkoutChoices() throws Exception {
        toCheckout();
        tap("Delivery");
        View address = dialog("Delivery address");
        type(address, "Name", "Anna Nowak");
        type(address, "Street", "Prosta");
        type(address, "Number", "5");
        type(address, "Phone", "600100200");
        // the region (the town delivered to), then one of its postcodes
        field(address, "City").performClick();
        pick("Warszawa");
        field(address, "Postcode").performClick();
        pick("00-950");
        find(address, "Save").performClick();
        waitFor("~Prosta 5");
        tap("Add a discount code");
        View discount = dialog("Discount code");
        ((EditText) discount.findViewById(R.id.edit_code)).setText("welcome 10");
        find(discount, "Apply").performClick();
        waitFor("WELCOME10");
        waitUntil(() -> "-3,30 zł".equals(line("Discount")));
        tap("Continue");
        waitFor("Please select a payment method");
        assertEquals("40,70 zł", line("Total"));
        JSONObject checkout = order(0).getJSONObject("checkout");
        assertEquals("delivery", checkout.getString("delivery_type"));
        assertEquals("00-950", checkout.getJSONObject("address").getString("postalCode"));
    }

    /** The Continue button shows the order's total as delivery, a discount and collection change it. */
    @Test
    public void theContinueButtonFollowsTheOrder() throws Exception {
        toCheckout();
        assertEquals("35,00 zł", line("Continue"));
        tap("Delivery");
        find(dialog("Delivery address"), "Cancel").performClick();
        waitFor("Tap to enter your delivery address");
        waitUntil(() -> "44,00 zł".equals(line("Continue")));
        tap("Add a discount code");
        View discount = dialog("Discount code");
        ((EditText) discount.findViewById(R.id.edit_code)).setText("WELCOME10");
        find(discount, "Apply").performClick();
        waitUntil(() -> "40,70 zł".equals(line("Continue")));
        tap("Collect");
        waitUntil(() -> "31,70 zł".equals(line("Continue")));
    }

    @Test
    public void aRefusedDiscountCode() throws Exception {
        toCheckout();
        tap("Add a discount code");
        View discount = dialog("Discount code");
        // 5 zl off from 40 zl, on a 33 zl order
        ((EditText) discount.findViewById(R.id.edit_code)).setText("LUNCH5");
        find(discount, "Apply").performClick();
        waitUntil(() -> find(discount, "This discount code is not valid") != null);
        assertNull(find(main.getWindow().getDecorView(), "Discount"));
        assertFalse(order(0).has("discount"));
    }

    /** The dispatch options are checked at the checkout: delivery closed, an address out of the area. */
    @Test
    public void deliveryRefused() throws Exception {
        toCheckout();
        tap("Delivery");
        address("99999");
        waitFor("~Prosta 5");
        tap("Continue");
        toast("~This address is outside our delivery area.");
        JSONArray options = backend.db.getJSONArray("ordering_stores").getJSONObject(0).getJSONArray("dispatch_options");
        options.getJSONObject(1).put("active", false);
        tap("~Prosta 5");
        address("00001");
        tap("Continue");
        toast("Sorry, delivery is not available right now");
        assertNull(find(main.getWindow().getDecorView(), "Please select a payment method"));
    }

    @Test
    public void payAndSeeTheOrder() throws Exception {
        pay();
        waitFor("Payment complete");
        waitFor("Your order has been placed");
        waitFor("~Thank you");
        assertEquals("35,00 zł", line("Total"));
        assertEquals("PAYMENT_COMPLETE", order(0).getString("status"));
    }

    /** A second tap on Continue while the order is being placed neither orders nor pays again. */
    @Test
    public void aDoubleTapPaysOnce() throws Exception {
        toCheckout();
        tap("Continue");
        tap("Please select a payment method");
        PaymentSession.setPaid(true);
        View pay = waitFor("Continue");
        while (!pay.hasOnClickListeners()) pay = (View) pay.getParent();
        pay.performClick();
        pay.performClick();
        waitFor("Payment complete");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, backend.db.getJSONObject("ordering_payments").length());
    }

    /** Pays the checkout's order, the test's own call making the payment stand-in answer paid. */
    private void pay() throws Exception {
        toCheckout();
        tap("Continue");
        tap("Please select a payment method");
        PaymentSession.setPaid(true);
        tap("Continue");
    }

    /** After paying, the store's next order starts from an empty basket and reaches the checkout. */
    @Test
    public void aSecondOrderAfterPaying() throws Exception {
        pay();
        tap("Back to the menu");
        tap("Pizza");
        tap("Margherita");
        tap("Regular");
        tap("Add to basket");
        tap("View basket");
        tap("Go to checkout");
        waitFor("Add a discount code");
        assertEquals("27,00 zł", line("Total"));
        assertEquals("CREATED", order(1).getString("status"));
        // its delivery address is built as the first order's, with the centre's country
        tap("Delivery");
        address("00-950");
        tap("Continue");
        waitFor("Please select a payment method");
        assertEquals("PL", order(1).getJSONObject("checkout").getJSONObject("address").getString("country"));
    }

    @Test
    public void anUnpaidPaymentLeavesTheOrderWaiting() throws Exception {
        toCheckout();
        tap("Continue");
        waitFor("Please select a payment method");
        tap("Continue");
        toast("Please select a payment method");
        tap("Please select a payment method");
        tap("Continue");
        toast("Your payment was not completed. Please choose a payment method and try again.");
        assertEquals("PAYMENT_PENDING", order(0).getString("status"));
        // a new choice of method lifts the error: the next payment goes through
        PaymentSession.setPaid(true);
        tap("Test card");
        tap("Continue");
        waitFor("Payment complete");
    }

    @Test
    public void myOrdersAndADispute() throws Exception {
        backend.db.getJSONArray("ordering_orders").put(new JSONObject("{id: 900, local_id: 601, profileid: 101,"
                + " created_at: '2025-01-10 12:00:00', status: PAYMENT_COMPLETE, subtotal: 2500, delivery_cost: 900,"
                + " admin_fee: 200, total: 2700, basket: {id: B900, lines: []}}"));
        openMenu();
        toolbar("Orders");
        waitFor("Order status: Payment complete");
        tap("900");
        find(dialog("Report a problem"), "Report a problem").performClick();
        toast("Thank you, the store will look into your order");
        assertEquals("USER_DISPUTED", order(0).getString("status"));
    }

    /** A basket stored in an earlier session, with its order still open, is offered back. */
    @Test
    public void anEarlierBasketIsRestored() throws Exception {
        JSONObject product = backend.db.getJSONArray("ordering_stores").getJSONObject(0).getJSONObject("menu")
                .getJSONArray("groups").getJSONObject(1).getJSONArray("products").getJSONObject(0);
        JSONObject basket = new JSONObject().put("id", "B700").put("local_id", STORE).put("date", "2025-01-10 12:00:00")
                .put("editable", true).put("lines", new JSONArray().put(new JSONObject().put("id", "L1")
                        .put("product", product).put("quantity", 3).put("options", new JSONArray()).put("addons", new JSONArray())));
        backend.db.getJSONObject("ordering_baskets").put("101:" + STORE, basket);
        backend.db.getJSONArray("ordering_orders").put(new JSONObject().put("id", 700).put("local_id", STORE)
                .put("profileid", 101).put("created_at", "2025-01-10 12:00:00").put("status", "CREATED")
                .put("subtotal", 2700).put("delivery_cost", 900).put("admin_fee", 200).put("total", 2900).put("basket", basket));
        openMenu();
        find(dialog("Restore basket?"), "Restore").performClick();
        tap("View basket");
        waitFor("Lemonade");
        waitFor("27,00 zł");
    }

    // --- the screens, as a customer sees and taps them

    JSONObject order(int index) throws Exception {
        return backend.db.getJSONArray("ordering_orders").getJSONObject(index);
    }

    String title() {
        return String.valueOf(((CenteringTextLayout) main.findViewById(R.id.title_text_layout)).getText());
    }

    /** The delivery address dialog, filled in with this postcode and saved. */
    static void address(String postcode) {
        View address = dialog("Delivery address");
        type(address, "Name", "Anna Nowak");
        type(address, "Street", "Prosta");
        type(address, "Number", "5");
        type(address, "Postcode", postcode);
        type(address, "City", "Warszawa");
        type(address, "Phone", "600100200");
        find(address, "Save").performClick();
    }

    /** The shown text view with this text; "~text" for one that contains it. */
    protected static View find(View root, String text) {
        String shown = root instanceof TextView && root.isShown() ? text((TextView) root) : null;
        if (shown != null && matches(shown, text)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static boolean matches(String shown, String text) {
        return text.startsWith("~") ? shown.contains(text.substring(1)) : shown.equals(text);
    }

    static String text(Object parent, int index) {
        return text((TextView) ((ViewGroup) parent).getChildAt(index));
    }

    /** The view's text, its no-break spaces (as in "9,00 zł") plain. */
    static String text(TextView view) {
        return String.valueOf(view.getText()).replace('\u00a0', ' ').replace('\u202f', ' ');
    }

    View waitFor(String text) {
        waitUntil(() -> find(main.getWindow().getDecorView(), text) != null);
        return find(main.getWindow().getDecorView(), text);
    }

    /** The amount of the order summary's line with this label (the last text with it). */
    String line(String label) {
        waitFor(label);
        View[] last = new View[1];
        walk(main.getWindow().getDecorView(), view -> {
            if (view instanceof TextView && view.isShown() && label.equals(text((TextView) view))) last[0] = view;
        });
        return text(last[0].getParent(), 1);
    }

    static void walk(View root, java.util.function.Consumer<View> visit) {
        visit.accept(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) walk(((ViewGroup) root).getChildAt(i), visit);
    }

    /** Taps the row or button showing the text (its nearest clickable view). */
    void tap(String text) {
        View view = waitFor(text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** Taps the toolbar's action with this label (the label itself is not shown). */
    void toolbar(String label) {
        View[] button = new View[1];
        waitUntil(() -> (button[0] = label(main.getWindow().getDecorView(), label)) != null && ((View) button[0].getParent()).isShown());
        ((View) button[0].getParent()).performClick();
    }

    static View label(View root, String text) {
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = label(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The latest dialog's view, once it shows the text and its bindings have run. */
    static View dialog(String text) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Types into the field with this hint. */
    static void type(View root, String hint, String value) {
        field(root, hint).setText(value);
    }

    static EditText field(View root, String hint) {
        if (root instanceof EditText && hint.equals(String.valueOf(((EditText) root).getHint()))) return (EditText) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText found = field(((ViewGroup) root).getChildAt(i), hint);
            if (found != null) return found;
        }
        return null;
    }

    /** Picks the entry of the picker dialog (a searchable list) showing this text. */
    static void pick(String text) {
        View entry = find(dialog(text), text);
        ListView list = (ListView) entry.getParent();
        list.performItemClick(entry, list.getPositionForView(entry), 0);
    }

    /** Waits for a toast with this text. */
    static void toast(String text) {
        waitUntil(() -> ShadowToast.getLatestToast() != null
                && matches(text((TextView) ShadowToast.getLatestToast().getView()), text));
    }
}
