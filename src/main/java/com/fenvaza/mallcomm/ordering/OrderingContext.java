/*
 * Holds the ordering state for one centre: centre info, the cached menu and the products seen in
 * it, a basket created on first use, checkout details, order additions and settings. whenReady
 * runs setup once on a background thread, guarded by a one-permit semaphore, and hands the context
 * back on the main looper. Screens are opened by emitting fragments to the navigation manager's
 * current target, and basket changes are announced as EventBus events keyed by the centre id. The
 * purchase path goes from validateBasket (store the basket, create or update the order, load
 * additions) to checkout (check the address, submit, confirm dispatch is open, open payment), with
 * toast feedback throughout.
 */
package com.fenvaza.mallcomm.ordering;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.Toast;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.DensityUtils;
import com.fenvaza.mallcomm.Helpers.DeviceUtils;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.Helpers.NavigationManager;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.integrations.IntegrationManager;
import com.fenvaza.mallcomm.integrations.payment.Tracker;
import com.fenvaza.mallcomm.api.services.ordering.types.product.Product;
import com.fenvaza.mallcomm.callbacks.Consumer;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.stream.CentreInfo;
import com.fenvaza.mallcomm.stream.Money;
import com.fenvaza.mallcomm.services.ordering.common.details.CheckoutDetails;
import com.fenvaza.mallcomm.services.ordering.common.tasks.CheckoutDetailsTask;
import com.fenvaza.mallcomm.services.ordering.food.events.BasketChangeEvent;
import com.fenvaza.mallcomm.services.ordering.food.events.BasketEvent;
import com.fenvaza.mallcomm.services.ordering.food.events.BasketRefreshEvent;
import com.fenvaza.mallcomm.services.ordering.food.events.BasketUpdatedEvent;
import com.fenvaza.mallcomm.ordering.basket.AdditionsFragment;
import com.fenvaza.mallcomm.ordering.basket.FoodBasketListFragment;
import com.fenvaza.mallcomm.ordering.basket.FoodCategoryListFragment;
import com.fenvaza.mallcomm.ordering.basket.MyOrdersFragment;
import com.fenvaza.mallcomm.ordering.basket.OrderCheckoutFragment;
import com.fenvaza.mallcomm.ordering.basket.ProductDetailsFragment;
import com.fenvaza.mallcomm.ordering.basket.ProductListFragment;
import com.fenvaza.mallcomm.features.ordering.core.models.basket.Basket;
import com.fenvaza.mallcomm.features.ordering.core.models.basket.BasketItem;
import com.fenvaza.mallcomm.features.ordering.food.model.basket.BasketLine;
import com.fenvaza.mallcomm.features.ordering.core.models.checkout.Checkout;
import com.fenvaza.mallcomm.features.ordering.core.models.checkout.DeliveryAddress;
import com.fenvaza.mallcomm.features.ordering.core.models.checkout.DeliveryType;
import com.fenvaza.mallcomm.features.ordering.core.models.checkout.OrderAdditions;
import com.fenvaza.mallcomm.dispatch.DispatchOptions;
import com.fenvaza.mallcomm.dispatch.DispatchOptions.DispatchType;
import com.fenvaza.mallcomm.services.ordering.food.model.menu.Menu;
import com.fenvaza.mallcomm.services.ordering.food.model.menu.OptionGroup;
import com.fenvaza.mallcomm.ordering.status.BasketSnapshot;
import com.fenvaza.mallcomm.ordering.status.MessageModel;
import com.fenvaza.mallcomm.data.ApiRequest;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.LoadCallback;
import com.fenvaza.mallcomm.data.PolicyResult;
import com.fenvaza.mallcomm.services.types.Optional;

import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Semaphore;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Fields are written by background threads (setup, ApiRequest bodies) and read from main-thread
 * callbacks, and only menu is volatile, so code that reads the menu copies it into a local first.
 */
public class OrderingContext {
    private final int centreId;
    private final String countryCode = "PL";
    /**
     * On API 21 and later the locale is built by passing the country code string as a language
     * tag; older devices fall back to the device default, so prices can format differently by OS
     * level.
     */
    private final Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP? Locale.forLanguageTag(countryCode) : Locale.getDefault();
    private final Currency currency = Currency.getInstance("PLN");
    /**
     * The single permit lets only one thread run setup or wait on it at a time; setupDone records
     * whether setup ran to its end without throwing.
     */
    private final Semaphore setupLock = new Semaphore(1);
    private boolean setupDone = false;
    private Basket basket;
    private CheckoutDetails checkoutDetails;
    private OrderAdditions additions = new OrderAdditions();
    /**
     * Filled only by getMenu, one option group at a time, and cleared whenever a new menu is
     * applied, so getProduct returns null for products of groups not fetched since the last menu
     * load.
     */
    private final SparseArray<Product> products = new SparseArray<>();
    private volatile Menu menu = null;
    private OrderingSettings settings;
    private CentreInfo centreInfo;
    /**
     * Starting at zero makes the menu count as stale until the first successful load.
     */
    private long menuLoadedAt = 0L;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms; a menu loaded at time t is reloaded by the next request made
     * after t + 3,600,000.
     */
    private static final long MENU_MAX_AGE_MS = 60 * 60 * 1000; // 1 hour
    /**
     * Keyed by the state's id, so caching a second state with the same id replaces the first.
     */
    private Map<String, MessageModel> cachedStates = new HashMap<>();

    private boolean isMenuStale() {
        return System.currentTimeMillis() > menuLoadedAt + MENU_MAX_AGE_MS;
    }

    public OrderingContext(int centreId) {
        this.centreId = centreId;
        this.centreInfo = null;
        // Default settings exist from construction; applyMenuResponse replaces them when a menu
        // response carries a config object.
        this.settings = new OrderingSettings(this);
    }

    /**
     * Null until setup has loaded centre info, and it stays null if that load failed.
     */
    public String getCentreName() {
        return centreInfo != null ? centreInfo.location.getName() : null;
    }

    public String getCentreAddress() {
        return centreInfo != null ? centreInfo.location.getAddress(): null;
    }

    public Product getProduct(int productId) {
        return products.get(productId);
    }

    /**
     * The response is always a success, even when the product is not in the map and the value is
     * null.
     */
    public ApiRequest<Product> getProductAsync(final int productId) {
        return new ApiRequest<>(() -> {
            ApiResponse<Product> response = PolicyResult.Success.toResponse();
            response.setValue(getProduct(productId));
            return response;
        });
    }

    public boolean hasBasket() {
        return basket != null;
    }

    public void openMyOrders() {
        NavigationManager.getInstance().getCurrentTarget().emit(MyOrdersFragment.newInstance(
                MallcommApplication.getStringResource(R.string.ordering_my_orders_title)));
    }

    public void openCentreInfo() {
        // The centre code is null before setup has loaded centre info.
        NavigationManager.getInstance().getCurrentTarget().emit(
                FoodCategoryListFragment.newInstance(getCentreCode(), getCentreSiteId()));
    }

    /**
     * Returns without feedback when no checkout details have been set or no basket exists.
     */
    public void checkout() {
        if (checkoutDetails == null || basket == null) {
            return;
        }
        final Checkout checkout = basket.getOrderRequest().getCheckout();
        // Only delivery orders need an address check; other delivery types go straight to the
        // snapshot and submit.
        if(checkout.getDeliveryType() == DeliveryType.delivery) {
            DeliveryAddress address = checkout.getDelivery().getAddress();
            // All five fields must be present; if any one is missing, a toast is shown and nothing
            // is submitted.
            if(!address.hasFields(new HashSet<>(Arrays.asList(
                    "name", "line1", "city", "postalCode", "phoneNumber")))) {
                showErrorToast(MallcommApplication.getStringResource(R.string.ordering_delivery_option_check));
                return;
            }
            // The address is applied and the details task run synchronously, before the snapshot
            // and submit below.
            checkoutDetails.applyAddress(address);
            CheckoutDetailsTask.create("foodordering", additions, checkoutDetails).run();
        }
        // The snapshot captures the order request as it is just before submission.
        basket.setSnapshot(new BasketSnapshot(basket.getOrderRequest()));
        OrderApi.BasketSubmitter.submit(this, basket).enqueue(response -> {
            if (!response.isSuccess()) {
                showErrorToast(response.getDisplayMessage());
                return;
            }
            // The dispatch check runs only after a successful submit, so a closed dispatch type
            // leaves the basket submitted but does not open the payment screen.
            ensureDispatchOpen(checkout.getDeliveryType().toDispatchType(), isOpen -> {
                if (isOpen) {
                    NavigationManager.getInstance().getCurrentTarget().emit(OrderCheckoutFragment.newInstance(
                        MallcommApplication.getStringResource(R.string.ordering_checkout_payment_title),
                        getCentreSiteId()));
                }
            });
        });
    }

    public void openProductDetails(final Product product) {
        NavigationManager.getInstance().getCurrentTarget().emit(
                ProductDetailsFragment.newInstance(product.getName(), getCentreSiteId(), product.getId()));
    }

    /**
     * A valid line is added and announced. If Basket.addLine returns 1, a BasketEvent is posted;
     * any other value posts a BasketUpdatedEvent. A BasketRefreshEvent and a success toast follow
     * in both cases.
     */
    public void addLine(final BasketLine line) {
        if (line.isValid()) {
            if (getBasket().addLine(line) == 1) {
                EventBus.getDefault().post(new BasketEvent(getCentreSiteId()));
            } else {
                EventBus.getDefault().post(new BasketUpdatedEvent(getCentreSiteId()));
            }
            EventBus.getDefault().post(new BasketRefreshEvent(getCentreSiteId()));
            showSuccessToast(MallcommApplication.getStringResource(R.string.ordering_basket_item_added));
        } else {
            // An invalid line shows its own error message, or a generic prompt when it has none.
            final String message = line.getErrorMessage();
            showErrorToast(message == null ?
                MallcommApplication.getStringResource(R.string.ordering_basket_please_check) : message);
        }
    }

    public void openOptionGroup(final OptionGroup group) {
        NavigationManager.getInstance().getCurrentTarget().emit(
                ProductListFragment.newInstance(group.getName(), getCentreSiteId(), group.getId()));
    }

    public void validateBasket() {
        final Tracker tracker = IntegrationManager.getInstance().getTracker();
        // A missing tracker also ends here, with the same empty-basket message as an empty or
        // absent basket.
        if (basket == null || basket.getCount() <= 0 || tracker == null) {
            showErrorToast(MallcommApplication.getStringResource(R.string.ordering_basket_please_add_some_items));
            return;
        }
        tracker.trackFeature("foodordering");
        // The basket is stored on the server first, so the order is created or updated from
        // current contents.
        syncBasket(response -> {
            if (response.isSuccess()) {
                // With no order yet one is created; otherwise the existing order is sent for
                // update. Either success replaces the basket's order and opens the additions
                // screen.
                if (basket.getOrder() == null) {
                    OrderApi.BasketLoader.createOrder(this, basket).enqueue(successUrlResponse -> {
                        if (successUrlResponse.isSuccess() && successUrlResponse.getValue() != null) {
                            basket.setOrder(successUrlResponse.getValue());
                            openAdditions();
                        } else {
                            showErrorToast(successUrlResponse.getDisplayMessage());
                        }
                    });
                } else {
                    OrderApi.BasketLoader.updateOrder(this, basket, basket.getOrder()).enqueue(messageModelApiResponse -> {
                        if (messageModelApiResponse.isSuccess() && messageModelApiResponse.getValue() != null) {
                            basket.setOrder(messageModelApiResponse.getValue());
                            openAdditions();
                        } else {
                            showErrorToast(messageModelApiResponse.getDisplayMessage());
                        }
                    });
                }
            } else {
                showErrorToast(response.getDisplayMessage());
            }
        });
    }

    /**
     * The delivery address is built only while no details are held, so later calls replace the
     * details but keep the address built the first time. getBasket creates a basket here if none
     * exists.
     */
    public void setCheckoutDetails(final CheckoutDetails details) {
        if (checkoutDetails == null) {
            DeliveryAddress deliveryAddress = new DeliveryAddress(details, additions);
            deliveryAddress.setCountryCode(getCountryCode());
            getBasket().getOrderRequest().setDeliveryAddress(deliveryAddress);
        }
        checkoutDetails = details;
    }

    public void updateLine(final BasketLine line) {
        getBasket().updateLine(line);
        EventBus.getDefault().post(new BasketUpdatedEvent(getCentreSiteId()));
        EventBus.getDefault().post(new BasketRefreshEvent(getCentreSiteId()));
    }

    public void updateItem(BasketItem item) {
        getBasket().updateItem(item);
        EventBus.getDefault().post(new BasketUpdatedEvent(getCentreSiteId()));
        EventBus.getDefault().post(new BasketRefreshEvent(getCentreSiteId()));
    }

    /**
     * Accepts a basket only when none is held; it returns false and keeps the existing one
     * otherwise. Since getBasket creates a basket lazily, any earlier getBasket call makes this
     * return false.
     */
    public boolean attachBasket(Basket basket) {
        if (this.basket == null) {
            this.basket = basket;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Lets go of a paid basket: the store's next order starts from a new, empty one, whose
     * delivery address is built again from freshly loaded checkout details.
     */
    public void detachBasket() {
        basket = null;
        // Additions, menu, products and cached states are kept; only the basket and checkout
        // details are reset.
        checkoutDetails = null;
    }

    public void removeLine(final BasketLine line) {
        // Events and the toast happen only when Basket.removeLine reports more than zero;
        // otherwise nothing is posted.
        if (getBasket().removeLine(line) > 0) {
            EventBus.getDefault().post(new BasketChangeEvent(getCentreSiteId()));
            EventBus.getDefault().post(new BasketRefreshEvent(getCentreSiteId()));
            showSuccessToast(MallcommApplication.getStringResource(R.string.ordering_basket_item_removed));
        }
    }

    /**
     * With no basket, the callback receives null synchronously and false is returned, so callbacks
     * must handle a null response. True only means a store request was enqueued.
     */
    public boolean syncBasket(final Consumer<ApiResponse<Basket>> callback) {
        if (basket == null) {
            callback.accept(null);
            return false;
        }
        OrderApi.BasketSubmitter.store(this, basket).enqueue(new LoadCallback<Basket>(){
            @Override
            public void onResult(ApiResponse<Basket> basketResponse) {
                if (basketResponse.isSuccess() && basketResponse.getValue() != null) {
                    Basket updatedBasket = basketResponse.getValue();
                    // A mismatch between local and server lines, or a failed updateFrom, is only
                    // logged; the callback below still gets the raw response in every case.
                    if (basket.updateFrom(updatedBasket)) {
                        if (!androidx.core.util.ObjectsCompat.equals(
                                basket.getLines(),
                                updatedBasket.getLines())) {
                            Logger.warn("basketStore", "Basket contents do not match");
                        }
                    } else {
                        Logger.warn("basketStore", "Basket status could not be updated");
                    }
                } else {
                    Logger.warn("basketStore", "Basket could not be stored");
                }
                callback.accept(basketResponse);
            }
        });
        return true;
    }

    /**
     * The additions screen opens even when loading additions fails; the previously held additions
     * are then kept.
     */
    private void openAdditions() {
        OrderApi.BasketLoader.loadAdditions(this).enqueue(orderAdditionsApiResponse -> {
            if (orderAdditionsApiResponse.isSuccess() && orderAdditionsApiResponse.getValue() != null) {
                additions = orderAdditionsApiResponse.getValue();
            }
            NavigationManager.getInstance().getCurrentTarget().emit(
                    AdditionsFragment.newInstance(MallcommApplication.getStringResource(R.string.ordering_checkout_additions_title), getCentreSiteId()));
        });
    }

    /**
     * Failed or empty responses change nothing. A successful one resets the load time and clears
     * products, and settings are replaced and posted on EventBus only when the JSON has a config
     * object.
     */
    private void applyMenuResponse(ApiResponse<Menu> response) {
        if (response.isSuccess() && response.getValue() != null) {
            menu = response.getValue();
            menuLoadedAt = System.currentTimeMillis();
            products.clear();
            if (response.getJsonObject() != null) {
                final JSONObject configJson = JsonUtils.getObject(response.getJsonObject(), "config");
                if (configJson != null) {
                    settings = new OrderingSettings(this, configJson);
                    EventBus.getDefault().post(settings);
                }
            }
        }
    }

    /**
     * Runs on the background thread started by whenReady and blocks on both requests. A failed
     * centre load leaves centreInfo null, and a failed menu load leaves the menu unset. setupDone
     * is reached only if neither call throws.
     */
    private void setup() {
        ApiResponse<CentreInfo> cRes = ApiEndpoints.Locals.getLocal(centreId).execute();
        if (cRes.isSuccess() && cRes.getValue() != null) {
            centreInfo = cRes.getValue();
        }
        ApiResponse<Menu> mRes = OrderApi.MenuLoader.loadMenu(this).execute();
        if (mRes.isSuccess()) {
            applyMenuResponse(mRes);
        }
        setupDone = true;
    }

    public void showToast(String message) {
        Activity activity = MainActivity.getInstance();
        if(activity != null) {
            // The shared Toasty config is reapplied with the custom font on every toast, falling
            // back to the default typeface when the font cannot be loaded.
            Typeface font = DeviceUtils.getTypeface(activity, activity.getString(R.string.font_slideButton1));
            Toasty.Config style = Toasty.Config.getInstance();
            style.setToastTypeface(font != null ? font : Typeface.DEFAULT);
            style.apply();
            // A duration of 0 is Toast.LENGTH_SHORT. The toast is placed at the top centre, 100 dp
            // down, and nothing is shown when no main activity instance exists.
            Toast toast = Toasty.info(activity, message, 0, true);
            toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, (int) DensityUtils.dpToPx(100f, activity));
            toast.show();
        }
    }

    public void cacheState(final MessageModel state) {
        cachedStates.put(state.getId(), state);
    }

    public MessageModel getCachedState(final String id) {
        return cachedStates.get(id);
    }

    public void openBasket() {
        NavigationManager.getInstance().getCurrentTarget().emit(FoodBasketListFragment.newInstance(
                MallcommApplication.getStringResource(R.string.ordering_basket_title),
                getCentreSiteId()));
    }

    public void showSuccessToast(String message) {
        Activity activity = MainActivity.getInstance();
        if(activity != null) {
            Typeface font = DeviceUtils.getTypeface(activity, activity.getString(R.string.font_slideButton1));
            Toasty.Config style = Toasty.Config.getInstance();
            style.setToastTypeface(font != null ? font : Typeface.DEFAULT);
            style.apply();
            // Same styling and placement as showToast, using the success style.
            Toast toast = Toasty.success(activity, message, 0, true);
            toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, (int) DensityUtils.dpToPx(100f, activity));
            toast.show();
        }
    }

    public void showErrorToast(String message) {
        Activity activity = MainActivity.getInstance();
        if(activity != null) {
            Typeface font = DeviceUtils.getTypeface(activity, activity.getString(R.string.font_slideButton1));
            Toasty.Config style = Toasty.Config.getInstance();
            style.setToastTypeface(font != null ? font : Typeface.DEFAULT);
            style.apply();
            // Same styling and placement as showToast, using the error style.
            final Toast toast = Toasty.error(activity, message, 0, true);
            toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, (int) DensityUtils.dpToPx(100f, activity));
            toast.show();
        }
    }

    /**
     * The callback gets true only when the requested type is active. Example: delivery requested,
     * delivery closed and collection open gives that type's closed message; both closed gives the
     * all-closed message; a failed load shows the response's own error. Every case except the
     * active one ends with false.
     */
    public void ensureDispatchOpen(final DispatchType type, final Consumer<Boolean> callback) {
        OrderApi.MenuLoader.loadDispatchOptions(this).enqueue(dispatchOptionsApiResponse -> {
            if (dispatchOptionsApiResponse.isSuccess() && dispatchOptionsApiResponse.getValue() != null) {
                DispatchOptions options = dispatchOptionsApiResponse.getValue();
                if (options.getOptions().isActive(type)) {
                    callback.accept(true);
                    return;
                } else if (options.getOptions().isAnyActive(DispatchType.collection, DispatchType.delivery)) {
                    showErrorToast(type.getClosedMessage());
                } else {
                    showErrorToast(MallcommApplication.getStringResource(R.string.ordering_dispatch_type_closed_all));
                }
            } else {
                dispatchOptionsApiResponse.showError(MainActivity.getInstance());
            }
            callback.accept(false);
        });
    }

    public void whenReady(final Consumer<OrderingContext> callback) {
        // The first caller takes the permit. If setup already finished, the callback runs
        // synchronously on the calling thread; otherwise setup runs on a new thread.
        if (setupLock.tryAcquire()) {
            if (setupDone) {
                callback.accept(this);
                setupLock.release();
            } else {
                new Thread(() -> {
                    try {
                        setup();
                    } catch (Exception e) {
                        // A thrown setup is reported, and the context is still delivered with
                        // setupDone false, so the next whenReady call runs setup again.
                        MallcommApplication.reportException(e);
                    }
                    (new Handler(Looper.getMainLooper())).post(() -> callback.accept(this));
                    setupLock.release();
                }).start();
            }
        } else {
            // A caller arriving while setup runs waits on a separate thread until the permit is
            // free, then gets the context whether or not setup succeeded; failure is only logged.
            new Thread(() -> {
                setupLock.acquireUninterruptibly();
                if (!setupDone)
                    Logger.error("OrderingContext", "OrderingContext is not setup");
                (new Handler(Looper.getMainLooper())).post(() -> callback.accept(this));
                setupLock.release();
            }).start();
        }
    }

    /**
     * Unlike ensureDispatchOpen, this reports true when either collection or delivery is active,
     * without looking at any particular type.
     */
    public void checkDeliveryOpen(final Consumer<Boolean> callback) {
        OrderApi.MenuLoader.loadDispatchOptions(this).enqueue(response -> {
            if (response.isSuccess() && response.getValue() != null) {
                DispatchOptions options = response.getValue();
                if (options.getOptions().isAnyActive(DispatchType.collection, DispatchType.delivery)) {
                    callback.accept(true);
                    return;
                } else {
                    showErrorToast(MallcommApplication.getStringResource(R.string.ordering_dispatch_type_closed_all));
                }
            } else {
                response.showError(MainActivity.getInstance());
            }
            callback.accept(false);
        });
    }

    public ApiRequest<OptionGroup> getMenu(final boolean forceRefresh, final int optionGroupId) {
        return new ApiRequest<>(() -> {
            // Reloads when there is no menu, a refresh is forced, or the menu is over an hour old.
            // A failed reload returns the failure even if an older menu is cached.
            if (menu == null || forceRefresh || isMenuStale()) {
                ApiResponse<Menu> menuApiResponse = OrderApi.MenuLoader.loadMenu(
                        OrderingContext.this).execute();
                if (!menuApiResponse.isSuccess()) {
                    return ApiResponse.fromJson(menuApiResponse.getJsonObject());
                }
                applyMenuResponse(menuApiResponse);
            }
            Menu currentMenu = menu;
            if (currentMenu != null) {
                OptionGroup menuGroup = currentMenu.getGroup(optionGroupId);
                if (menuGroup != null) {
                    // Each product of the returned group is indexed by id, which is what
                    // getProduct and getProductAsync read.
                    for (Product product : menuGroup.getProducts()) {
                        products.put(product.getId(), product);
                    }
                    ApiResponse<OptionGroup> success = PolicyResult.Success.toResponse();
                    success.setValue(menuGroup);
                    return success;
                }
            }
            // Unknown is returned when there is no menu or the group id is not in it.
            return PolicyResult.Unknown.toResponse();
        });
    }

    /**
     * Creates an empty basket on first access, which also makes later attachBasket calls fail.
     */
    public Basket getBasket() {
        if (basket == null) {
            basket = new Basket(this);
        }
        return basket;
    }

    /**
     * Returns the restored basket only when both the basket and its order status are editable, and
     * an active status is attached as the order first. Every other outcome returns a success with
     * no value. The basket is returned, not stored in this context.
     */
    public ApiRequest<Basket> getBasketRestoreTask() {
        return new ApiRequest<>(() -> {
            ApiResponse<Basket> basketResponse = OrderApi.BasketSubmitter.restore(this).execute();
            if (basketResponse.isSuccess() && basketResponse.getValue() != null) {
                Basket basket = basketResponse.getValue();
                if (basket.isEditable()) {
                    ApiResponse<MessageModel> statusResponse = OrderApi.BasketLoader.loadOrderStatus(this, basket).execute();
                    if (statusResponse.isSuccess() && statusResponse.getValue() != null) {
                        MessageModel orderStatus = statusResponse.getValue();
                        if (orderStatus.isActive()) {
                            basket.setOrder(orderStatus);
                        }
                        if (orderStatus.isEditable()) {
                            return basketResponse;
                        }
                        // An editable basket whose order is not editable is reported and then
                        // treated like no restorable basket.
                        MallcommApplication.reportIssue("OrderingContext.getBasketRestoreTask()",
                                "Basket is editable, but order is not");
                    }
                }
            }
            return PolicyResult.Success.toResponse();
        });
    }

    public ApiRequest<Optional<OptionGroup>> getMenuOptions(final boolean forceRefresh) {
        return new ApiRequest<>(() -> {
            // Unlike getMenu, a failed reload falls back to the cached menu and returns an error
            // only when no menu exists at all.
            if (menu == null || forceRefresh || isMenuStale()) {
                ApiResponse<Menu> mRes = OrderApi.MenuLoader.loadMenu(OrderingContext.this).execute();
                if (mRes.isSuccess()) {
                    applyMenuResponse(mRes);
                } else if (menu == null) {
                    return ApiResponse.fromJson(mRes.getJsonObject());
                }
            }
            Menu currentMenu = menu;
            if (currentMenu != null) {
                ApiResponse<Optional<OptionGroup>> success = PolicyResult.Success.toResponse();
                success.setValue(currentMenu.getGroups());
                return success;
            }
            return PolicyResult.Unknown.toResponse();
        });
    }

    public OrderingSettings getSettings() {
        return settings;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public Currency getCurrency() {
        return currency;
    }

    /**
     * Null until setCheckoutDetails is called and again after detachBasket.
     */
    public CheckoutDetails getDispatchInfo() {
        return checkoutDetails;
    }

    public OrderAdditions getAdditions() {
        return additions;
    }

    /**
     * Joins the address lines with newlines and drops the trailing one: ["A", "B"] gives "A\nB"
     * and an empty list gives "". Null without centre info.
     */
    public String getCentreAddressLines() {
        if (centreInfo != null) {
            final StringBuilder addressBuilder = new StringBuilder();
            for (String line : centreInfo.location.addressLines) {
                addressBuilder.append(line);
                addressBuilder.append("\n");
            }
            if (addressBuilder.length() >= 1) {
                addressBuilder.deleteCharAt(addressBuilder.length() - 1);
            }
            return addressBuilder.toString();
        }
        return null;
    }

    /**
     * The centre id passed to the constructor serves as the site id for all events and screens.
     */
    public int getCentreSiteId() {
        return centreId;
    }

    public String getCentreCode() {
        return centreInfo != null ? centreInfo.code : null;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Combines the fixed currency with the locale chosen at construction.
     */
    public Money formatPrice(final long value) {
        return Money.of(getLocale(), getCurrency(), value);
    }
}
