/*
 * Builds the data binding object for an inflated Android layout, on behalf of the androidx data
 * binding library. A layout resource id is first turned into a local index from 1 to 100 through
 * layoutIds. The single-view getDataBinder splits that index into two groups of 50 and passes it
 * to createFirstGroupBinding or createSecondGroupBinding, whose switch checks the root view's tag
 * string and constructs one binding class. A second getDataBinder overload takes an array of root
 * views and covers only six layouts. getLayoutId goes the other way, from a tag string to a
 * resource id, and convertBrIdToString names variable ids, both from holder tables filled once in
 * static blocks.
 */
package com.fenvaza.mallcomm;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.databinding.ActionButtonsBinding;
import com.fenvaza.mallcomm.databinding.BadgeIconBinding;
import com.fenvaza.mallcomm.databinding.DialogButtonsBinding;
import com.fenvaza.mallcomm.databinding.DialogOptionsPickerSearchableItemBinding;
import com.fenvaza.mallcomm.databinding.DrawerMenuItemBinding;
import com.fenvaza.mallcomm.databinding.FavouriteItemBinding;
import com.fenvaza.mallcomm.databinding.FieldCheckboxAltBinding;
import com.fenvaza.mallcomm.databinding.FieldCheckboxBinding;
import com.fenvaza.mallcomm.databinding.FoodProductAddBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodProductAddWithViewBasketBinding;
import com.fenvaza.mallcomm.databinding.ItemActionButtonBinding;
import com.fenvaza.mallcomm.databinding.ItemBaseFavouriteStarBinding;
import com.fenvaza.mallcomm.databinding.ItemFilterButtonBinding;
import com.fenvaza.mallcomm.databinding.ItemFilterHeaderBinding;
import com.fenvaza.mallcomm.databinding.ItemFilterTabsBinding;
import com.fenvaza.mallcomm.databinding.ItemFilterToggleBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodBasketGoToCheckoutBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodBasketItemBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodBasketPriceBreakdownBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodBasketViewButtonBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodBasketViewButtonInternalBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodCategoryHeaderBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodCategoryRowBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodCheckoutDeliveryOptionBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodCheckoutDiscountCodeBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodCheckoutGoToPayBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodCheckoutPaymentCompleteBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodCheckoutPaymentOptionBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodOrderConfirmBackToMenuBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodOrderConfirmSuccessBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodOrderDisputeBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodOrderRowBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodOrderStoreBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodOrderSummaryBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodOrderSummaryItemBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodOrderSummaryValueBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodProductAddInternalBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodProductAddonBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodProductAddonGroupBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodProductDescriptionBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodProductDimensionBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodProductDimensionGroupBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodProductHeaderBinding;
import com.fenvaza.mallcomm.databinding.ItemFoodProductRowBinding;
import com.fenvaza.mallcomm.databinding.ItemFooterSpacerBinding;
import com.fenvaza.mallcomm.databinding.ItemListEmptyViewBinding;
import com.fenvaza.mallcomm.databinding.ItemLocalDetailsBinding;
import com.fenvaza.mallcomm.databinding.ItemMovieBinding;
import com.fenvaza.mallcomm.databinding.ItemResponseButtonBinding;
import com.fenvaza.mallcomm.databinding.ItemResponseButtonPairBinding;
import com.fenvaza.mallcomm.databinding.ItemStreamDetailsBinding;
import com.fenvaza.mallcomm.databinding.ItemStreamDetailsDocumentBinding;
import com.fenvaza.mallcomm.databinding.ItemStreamDetailsImportantBannerBinding;
import com.fenvaza.mallcomm.databinding.ItemStreamDetailsIndicatorsBinding;
import com.fenvaza.mallcomm.databinding.ItemStreamDetailsNewsBinding;
import com.fenvaza.mallcomm.databinding.ItemStreamRowBinding;
import com.fenvaza.mallcomm.databinding.ItemStreamRowHomeBinding;
import com.fenvaza.mallcomm.databinding.ItemStreamRowIndicatorsBinding;
import com.fenvaza.mallcomm.databinding.ItemStreamRowLinkedBinding;
import com.fenvaza.mallcomm.databinding.ItemStreamRowStandardBinding;
import com.fenvaza.mallcomm.databinding.ItemViewGridBinding;
import com.fenvaza.mallcomm.databinding.ItemViewLabelPlainBinding;
import com.fenvaza.mallcomm.databinding.ItemViewLabelSectionBinding;
import com.fenvaza.mallcomm.databinding.ItemViewListBindingImpl;
import com.fenvaza.mallcomm.databinding.ItemViewSearchBinding;
import com.fenvaza.mallcomm.databinding.ItemViewUnknownBinding;
import com.fenvaza.mallcomm.databinding.ListScreenBinding;
import com.fenvaza.mallcomm.databinding.PasswordFieldBinding;
import com.fenvaza.mallcomm.databinding.PhoneFieldBinding;
import com.fenvaza.mallcomm.databinding.PreloginCheckEmailActivityBinding;
import com.fenvaza.mallcomm.databinding.PreloginFieldBindingImpl;
import com.fenvaza.mallcomm.databinding.PreloginFieldSelectionBinding;
import com.fenvaza.mallcomm.databinding.PreloginFieldsBinding;
import com.fenvaza.mallcomm.databinding.PreloginRegisterPoliciesBinding;
import com.fenvaza.mallcomm.databinding.PreloginRegisterProfileBinding;
import com.fenvaza.mallcomm.databinding.PreloginForgottenPasswordActivityBinding;
import com.fenvaza.mallcomm.databinding.PreloginFormBinding;
import com.fenvaza.mallcomm.databinding.PreloginPasswordBinding;
import com.fenvaza.mallcomm.databinding.PreloginRegisterPasswordPoliciesBinding;
import com.fenvaza.mallcomm.databinding.PreloginSelectionBinding;
import com.fenvaza.mallcomm.databinding.ProductCardBinding;
import com.fenvaza.mallcomm.databinding.ProductItemBinding;
import com.fenvaza.mallcomm.databinding.ProductListBinding;
import com.fenvaza.mallcomm.databinding.ProfileFieldBindingImpl;
import com.fenvaza.mallcomm.databinding.ProfileFieldSelectionBindingImpl;
import com.fenvaza.mallcomm.databinding.ProfileFormBinding;
import com.fenvaza.mallcomm.databinding.ShippingDialogBinding;
import com.fenvaza.mallcomm.databinding.StorageManagementFragmentBinding;
import com.fenvaza.mallcomm.databinding.StreamDetailsBinding;
import com.fenvaza.mallcomm.databinding.ItemStreamDetailsImageBinding;
import com.fenvaza.mallcomm.databinding.ItemStreamDetailsJobBindingImpl;
import com.fenvaza.mallcomm.databinding.ItemStreamDetailsOfferBindingImpl;
import com.fenvaza.mallcomm.databinding.StreamDetailsHeaderBinding;
import com.fenvaza.mallcomm.databinding.StreamListBinding;
import com.fenvaza.mallcomm.databinding.StreamRowBinding;
import com.fenvaza.mallcomm.databinding.ItemStreamRowJobBinding;
import com.fenvaza.mallcomm.databinding.ItemStreamRowNewsBindingImpl;
import com.fenvaza.mallcomm.databinding.ToggleItemBinding;
import com.fenvaza.mallcomm.databinding.ViewPagerBinding;
import com.fenvaza.mallcomm.databinding.WebViewBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * As a DataBinderMapper subclass, this class answers the data binding framework's lookups. It
 * keeps no per-instance fields: every answer comes from static tables, so any two instances behave
 * the same. Changing which class a layout gets means editing one case label and its tag string in
 * the creation methods, and keeping layoutIds and InnerLayoutIdLookup in step with them.
 */
public class MallcommDataBinderMapper extends DataBinderMapper {
    /**
     * Maps each layout resource id to a local index from 1 to 100. SparseIntArray.get returns 0
     * for an absent key, so 0 is reserved for "not a layout this mapper knows", and indices must
     * start at 1. The index chosen here must match the case labels in createFirstGroupBinding,
     * createSecondGroupBinding and the View[] getDataBinder, or a layout will be built with the wrong binding class or
     * none.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(100);

    static {
        // Entries are listed in alphabetical order of layout name, and that order is what fixes
        // each index. SparseIntArray keeps its keys sorted by resource id and looks them up by
        // binary search, so the order of these put calls has no effect on lookup. Worked path:
        // R.layout.content_storage_management_layout gives 1, getDataBinder computes (1 - 1) / 50
        // = 0, and createFirstGroupBinding case 1 builds StorageManagementFragmentBinding.
        layoutIds.put(R.layout.content_storage_management_layout, 1);
        // Each resource id may appear only once as a key. A second put for the same id would
        // replace the earlier index, leaving the old case label unreachable from getDataBinder.
        layoutIds.put(R.layout.dialog_dispute_order, 2);
        layoutIds.put(R.layout.dialog_options_picker_searchable_item, 3);
        layoutIds.put(R.layout.dialog_shipping_address, 4);
        layoutIds.put(R.layout.drawer_menu_item, 5);
        layoutIds.put(R.layout.fragment_my_profile, 6);
        layoutIds.put(R.layout.item_action_button, 7);
        layoutIds.put(R.layout.item_action_button_pair, 8);
        layoutIds.put(R.layout.item_base_favourite_star, 9);
        layoutIds.put(R.layout.item_filter_button, 10);
        layoutIds.put(R.layout.item_filter_header, 11);
        layoutIds.put(R.layout.item_filter_tabs, 12);
        layoutIds.put(R.layout.item_filter_toggle, 13);
        layoutIds.put(R.layout.item_food_basket_go_to_checkout, 14);
        layoutIds.put(R.layout.item_food_basket_item, 15);
        layoutIds.put(R.layout.item_food_basket_price_breakdown, 16);
        layoutIds.put(R.layout.item_food_basket_view_button, 17);
        layoutIds.put(R.layout.item_food_basket_view_button_internal, 18);
        layoutIds.put(R.layout.item_food_category_header, 19);
        layoutIds.put(R.layout.item_food_category_row, 20);
        layoutIds.put(R.layout.item_food_checkout_delivery_option, 21);
        layoutIds.put(R.layout.item_food_checkout_discount_code, 22);
        layoutIds.put(R.layout.item_food_checkout_go_to_pay, 23);
        layoutIds.put(R.layout.item_food_checkout_payment_complete, 24);
        layoutIds.put(R.layout.item_food_checkout_payment_option, 25);
        layoutIds.put(R.layout.item_food_order_confirm_back_to_menu, 26);
        layoutIds.put(R.layout.item_food_order_confirm_success, 27);
        layoutIds.put(R.layout.item_food_order_dispute, 28);
        layoutIds.put(R.layout.item_food_order_row, 29);
        layoutIds.put(R.layout.item_food_order_store, 30);
        layoutIds.put(R.layout.item_food_order_summary, 31);
        layoutIds.put(R.layout.item_food_order_summary_item, 32);
        layoutIds.put(R.layout.item_food_order_summary_value, 33);
        layoutIds.put(R.layout.item_food_product_add, 34);
        layoutIds.put(R.layout.item_food_product_add_internal, 35);
        layoutIds.put(R.layout.item_food_product_add_with_view_basket, 36);
        layoutIds.put(R.layout.item_food_product_addon, 37);
        layoutIds.put(R.layout.item_food_product_addon_group, 38);
        layoutIds.put(R.layout.item_food_product_description, 39);
        layoutIds.put(R.layout.item_food_product_dimension, 40);
        layoutIds.put(R.layout.item_food_product_dimension_group, 41);
        layoutIds.put(R.layout.item_food_product_header, 42);
        layoutIds.put(R.layout.item_food_product_row, 43);
        layoutIds.put(R.layout.item_footer_spacer, 44);
        layoutIds.put(R.layout.item_list_details_fragment, 45);
        layoutIds.put(R.layout.item_list_empty_view, 46);
        layoutIds.put(R.layout.item_list_fragment, 47);
        layoutIds.put(R.layout.item_list_pager_fragment, 48);
        layoutIds.put(R.layout.item_local, 49);
        // Index 50 is the last one routed to createFirstGroupBinding: (50 - 1) / 50 = 0. Moving
        // this layout to index 51 would also need its case moved into createSecondGroupBinding.
        layoutIds.put(R.layout.item_local_details, 50);
        // Index 51 is the first one routed to createSecondGroupBinding: (51 - 1) / 50 = 1. The
        // split between the two creation methods falls between this line and the one above.
        layoutIds.put(R.layout.item_movie, 51);
        layoutIds.put(R.layout.item_movie_time, 52);
        layoutIds.put(R.layout.item_page_fragment, 53);
        layoutIds.put(R.layout.item_response_button, 54);
        layoutIds.put(R.layout.item_response_button_pair, 55);
        layoutIds.put(R.layout.item_stream_details, 56);
        layoutIds.put(R.layout.item_stream_details_document, 57);
        layoutIds.put(R.layout.item_stream_details_event, 58);
        layoutIds.put(R.layout.item_stream_details_image, 59);
        layoutIds.put(R.layout.item_stream_details_important_banner, 60);
        layoutIds.put(R.layout.item_stream_details_indicators, 61);
        layoutIds.put(R.layout.item_stream_details_job, 62);
        layoutIds.put(R.layout.item_stream_details_news, 63);
        layoutIds.put(R.layout.item_stream_details_offer, 64);
        layoutIds.put(R.layout.item_stream_details_title, 65);
        layoutIds.put(R.layout.item_stream_details_webview, 66);
        layoutIds.put(R.layout.item_stream_row, 67);
        layoutIds.put(R.layout.item_stream_row_base, 68);
        layoutIds.put(R.layout.item_stream_row_event, 69);
        layoutIds.put(R.layout.item_stream_row_home, 70);
        layoutIds.put(R.layout.item_stream_row_indicators, 71);
        layoutIds.put(R.layout.item_stream_row_job, 72);
        layoutIds.put(R.layout.item_stream_row_linked, 73);
        layoutIds.put(R.layout.item_stream_row_news, 74);
        layoutIds.put(R.layout.item_stream_row_offer, 75);
        layoutIds.put(R.layout.item_stream_row_standard, 76);
        layoutIds.put(R.layout.item_view_grid, 77);
        layoutIds.put(R.layout.item_view_label_plain, 78);
        layoutIds.put(R.layout.item_view_label_section, 79);
        // Index 80 is one of the six indices that the View[] getDataBinder handles. Its bindings
        // take an array of root views instead of a single view.
        layoutIds.put(R.layout.item_view_list, 80);
        layoutIds.put(R.layout.item_view_search, 81);
        layoutIds.put(R.layout.item_view_unknown, 82);
        layoutIds.put(R.layout.prelogin_check_email_activity, 83);
        // Index 84 is also built from a View array in both getDataBinder overloads. Renumbering it
        // means changing the case label in both switches.
        layoutIds.put(R.layout.prelogin_field, 84);
        layoutIds.put(R.layout.prelogin_field_checkbox, 85);
        // Index 86 is another of the six array-based layouts. Its case label appears in both
        // getDataBinder paths.
        layoutIds.put(R.layout.prelogin_field_password, 86);
        layoutIds.put(R.layout.prelogin_field_phone, 87);
        // Index 88 is array-based as well, so the View[] switch and createSecondGroupBinding both
        // carry a case 88 that must keep this number.
        layoutIds.put(R.layout.prelogin_field_selection, 88);
        layoutIds.put(R.layout.prelogin_forgotten_password_activity, 89);
        layoutIds.put(R.layout.prelogin_login_activity, 90);
        layoutIds.put(R.layout.prelogin_register_centre, 91);
        layoutIds.put(R.layout.prelogin_register_channels, 92);
        layoutIds.put(R.layout.prelogin_register_details, 93);
        layoutIds.put(R.layout.prelogin_register_password_policies, 94);
        layoutIds.put(R.layout.prelogin_register_policies, 95);
        layoutIds.put(R.layout.prelogin_register_profile, 96);
        // Index 97 is array-based. A new index here would leave both case 97 labels pointing at
        // whatever layout took this number.
        layoutIds.put(R.layout.profile_field, 97);
        layoutIds.put(R.layout.profile_field_checkbox, 98);
        // Index 99 is the last of the six array-based indices. Like 97, its label appears in both
        // switches.
        layoutIds.put(R.layout.profile_field_selection, 99);
        // Index 100 is the highest in the table: (100 - 1) / 50 = 1, so it still lands in
        // createSecondGroupBinding. An entry numbered 101 would compute methodIndex 2, match no
        // case in getDataBinder and come back as null.
        layoutIds.put(R.layout.quick_share_category_button, 100);
    }

    /**
     * Returns the mappers that this one depends on. The framework also consults these, so layouts
     * and adapters it defines are resolved alongside this mapper's hundred layouts.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 1 matches the one dependency added below. Adding another mapper would
        // only grow the list past its initial size, not break anything.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // A fresh dependency instance is created on every call. Nothing here caches it.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,View view, int layoutId) {
        // SparseIntArray.get returns 0 for a resource id with no entry. The test below turns that
        // into a null result for layouts this mapper does not know, without throwing.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag is read before any binding is chosen because the creation methods need it to
            // confirm the view really came from the mapped layout.
            final Object tag = view.getTag();
            // A view with no tag at all fails here with RuntimeException. A non-null tag that
            // names the wrong layout gets past this check and fails later in the group method with
            // IllegalArgumentException.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Layouts are handled in groups of 50, one creation method per group
            int methodIndex = (localizedLayoutId - 1) / 50;
            // Subtracting 1 first keeps index 50 in group 0: index 1 gives 0, index 50 gives 49 /
            // 50 = 0, index 51 gives 50 / 50 = 1, and index 100 gives 99 / 50 = 1. Any methodIndex
            // other than 0 or 1 matches no case and drops to the null return below.
            switch(methodIndex) {
                case 0: {
                    // Indices 1 to 50 go here. The tag is passed on so the group method can verify
                    // it against the expected layout string.
                    return createFirstGroupBinding(bindingComponent, view, localizedLayoutId, tag);
                }
                case 1: {
                    // Indices 51 to 100 go here, including the array-based layouts. For those, the
                    // group method wraps the single view in an array itself.
                    return createSecondGroupBinding(bindingComponent, view, localizedLayoutId, tag);
                }
            }
        }
        // Reached when the resource id is unknown, with index 0, or when the computed group number
        // has no case. Callers must be ready for a null binding rather than an exception in both
        // situations.
        return null;
    }
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,View[] views, int layoutId) {
        // The null-or-empty test runs first because views[0] is read below. With no roots there is
        // no tag to check, so the call yields null instead of throwing.
        if(views == null || views.length == 0) {
            return null;
        }
        // Uses the same lookup as the single-view overload: an unknown resource id yields 0 and
        // drops straight to the null return.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first root's tag is examined. It identifies the layout, and the remaining
            // roots are passed to the binding constructor unchecked.
            final Object tag = views[0].getTag();
            // An untagged first root fails here, as in the single-view overload, before any
            // layout-specific check runs.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Only indices 80, 84, 86, 88, 97 and 99 appear here. Any other known index, such as
            // 1, falls through to the null return from this overload, while the single-view
            // overload would build it.
            switch(localizedLayoutId) {

                // Each case repeats the tag string used for the same index in
                // createSecondGroupBinding. The two strings must stay identical, or one path
                // accepts a view that the other rejects.
                case  80:{
                    if("layout/item_view_list_0".equals(tag)) {
                        // The whole views array is passed, so every root of the layout reaches the
                        // binding, not just the first.
                        return new ItemViewListBindingImpl(bindingComponent, views);
                    }
                    // A tag from any other layout ends up here. The message includes the received
                    // tag, so the log shows which layout the views actually came from.
                    throw new IllegalArgumentException("The tag for item_view_list is invalid. Received: " + tag);
                }
                // Index 84 builds the same class as the single-view path. Here it receives the
                // caller's array instead of a one-element wrapper.
                case  84:{
                    if("layout/prelogin_field_0".equals(tag)) {
                        return new PreloginFieldBindingImpl(bindingComponent, views);
                    }
                    throw new IllegalArgumentException("The tag for prelogin_field is invalid. Received: " + tag);
                }
                case  86:{
                    if("layout/prelogin_field_password_0".equals(tag)) {
                        // PasswordFieldBinding is built here from all roots. In the single-view
                        // path the same constructor gets a one-element array.
                        return new PasswordFieldBinding(bindingComponent, views);
                    }
                    throw new IllegalArgumentException("The tag for prelogin_field_password is invalid. Received: " + tag);
                }
                case  88:{
                    if("layout/prelogin_field_selection_0".equals(tag)) {
                        // The same constructor serves both overloads. Here it receives the full
                        // roots array.
                        return new PreloginFieldSelectionBinding(bindingComponent, views);
                    }
                    throw new IllegalArgumentException("The tag for prelogin_field_selection is invalid. Received: " + tag);
                }
                case  97:{
                    if("layout/profile_field_0".equals(tag)) {
                        // Here the binding receives every root, while createSecondGroupBinding
                        // passes a wrapped single view.
                        return new ProfileFieldBindingImpl(bindingComponent, views);
                    }
                    throw new IllegalArgumentException("The tag for profile_field is invalid. Received: " + tag);
                }
                case  99:{
                    if("layout/profile_field_selection_0".equals(tag)) {
                        // Last of the six array-based cases. An index added to this switch also
                        // needs an entry in layoutIds and a case in createSecondGroupBinding, or
                        // getDataBinder with a single view would not reach it.
                        return new ProfileFieldSelectionBindingImpl(bindingComponent, views);
                    }
                    throw new IllegalArgumentException("The tag for profile_field_selection is invalid. Received: " + tag);
                }
            }
        }
        // Reached for unknown resource ids and for known layouts whose bindings are not built from
        // a view array.
        return null;
    }
    /**
     * SparseArray.get returns null for an id with no entry, so an unnamed id gives null rather
     * than an exception. The first call loads InnerBrLookup and runs its static block.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // The bindings use hard-coded variable ids; this names them for debugging output.
        return InnerBrLookup.sKeys.get(localId);
    }
    @Override
    public int getLayoutId(String tag) {
        // A null tag is answered with 0 before the map is touched. This way, a null tag never
        // triggers loading InnerLayoutIdLookup.
        if (tag == null) {
            return 0;
        }
        // Touching sKeys here is the first use of InnerLayoutIdLookup, so its hundred-entry map is
        // built lazily on the first call to getLayoutId rather than when this mapper class loads.
        final Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // Unboxing happens only after the null test, so an unknown tag returns 0 instead of
        // throwing NullPointerException. The result is the R.layout resource id, not the local
        // index: "layout/item_movie_0" gives R.layout.item_movie, which getDataBinder then maps to
        // 51 through layoutIds.
        return tmpVal == null ? 0 : tmpVal;
    }
    /**
     * Handles local indices 1 to 50, the ones getDataBinder routes with methodIndex 0. Each case
     * calls equals on a string literal, so a tag of any non-String type fails the comparison and
     * throws, and the tag is never cast. The expected string has the form layout/<name>_0, the
     * same keys that InnerLayoutIdLookup holds.
     */
    private ViewDataBinding createFirstGroupBinding(DataBindingComponent bindingComponent,View view, int  localizedLayoutId, Object  tag) {
        // The switch runs on the local index, not the resource id. It relies on layoutIds having
        // produced a number between 1 and 50.
        switch(localizedLayoutId) {
            case 1: {
                // The check happens before construction, so a view inflated from a different
                // layout never reaches a binding class that expects other child views.
                if("layout/content_storage_management_layout_0".equals(tag)) {
                    return new StorageManagementFragmentBinding(bindingComponent, view);
                }
                // Every case ends in a throw like this one. A tag that matches no expected string
                // is treated as a programming error, not as a reason to return null.
                throw new IllegalArgumentException("The tag for content_storage_management_layout is invalid. Received: " + tag);
            }
            case 2: {
                if("layout/dialog_dispute_order_0".equals(tag)) {
                    // The binding class is fixed by this line, not by the layout name:
                    // dialog_dispute_order yields DialogButtonsBinding. Locate a layout's binding
                    // by its case here rather than by matching names.
                    return new DialogButtonsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_dispute_order is invalid. Received: " + tag);
            }
            case 3: {
                if("layout/dialog_options_picker_searchable_item_0".equals(tag)) {
                    return new DialogOptionsPickerSearchableItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_options_picker_searchable_item is invalid. Received: " + tag);
            }
            case 4: {
                if("layout/dialog_shipping_address_0".equals(tag)) {
                    return new ShippingDialogBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_shipping_address is invalid. Received: " + tag);
            }
            case 5: {
                if("layout/drawer_menu_item_0".equals(tag)) {
                    return new DrawerMenuItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for drawer_menu_item is invalid. Received: " + tag);
            }
            case 6: {
                if("layout/fragment_my_profile_0".equals(tag)) {
                    // Index 6, fragment_my_profile, is built as ProfileFormBinding. The class name
                    // and the layout name differ, so both must be looked up through this case.
                    return new ProfileFormBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_my_profile is invalid. Received: " + tag);
            }
            case 7: {
                if("layout/item_action_button_0".equals(tag)) {
                    return new ItemActionButtonBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_action_button is invalid. Received: " + tag);
            }
            case 8: {
                if("layout/item_action_button_pair_0".equals(tag)) {
                    // item_action_button_pair is built as ActionButtonsBinding, while index 7
                    // above builds ItemActionButtonBinding. The two layouts produce unrelated
                    // binding classes.
                    return new ActionButtonsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_action_button_pair is invalid. Received: " + tag);
            }
            case 9: {
                if("layout/item_base_favourite_star_0".equals(tag)) {
                    return new ItemBaseFavouriteStarBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_base_favourite_star is invalid. Received: " + tag);
            }
            case 10: {
                if("layout/item_filter_button_0".equals(tag)) {
                    return new ItemFilterButtonBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_filter_button is invalid. Received: " + tag);
            }
            case 11: {
                if("layout/item_filter_header_0".equals(tag)) {
                    return new ItemFilterHeaderBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_filter_header is invalid. Received: " + tag);
            }
            case 12: {
                if("layout/item_filter_tabs_0".equals(tag)) {
                    return new ItemFilterTabsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_filter_tabs is invalid. Received: " + tag);
            }
            case 13: {
                if("layout/item_filter_toggle_0".equals(tag)) {
                    return new ItemFilterToggleBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_filter_toggle is invalid. Received: " + tag);
            }
            case 14: {
                if("layout/item_food_basket_go_to_checkout_0".equals(tag)) {
                    return new ItemFoodBasketGoToCheckoutBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_basket_go_to_checkout is invalid. Received: " + tag);
            }
            case 15: {
                if("layout/item_food_basket_item_0".equals(tag)) {
                    return new ItemFoodBasketItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_basket_item is invalid. Received: " + tag);
            }
            case 16: {
                if("layout/item_food_basket_price_breakdown_0".equals(tag)) {
                    return new ItemFoodBasketPriceBreakdownBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_basket_price_breakdown is invalid. Received: " + tag);
            }
            case 17: {
                if("layout/item_food_basket_view_button_0".equals(tag)) {
                    return new ItemFoodBasketViewButtonBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_basket_view_button is invalid. Received: " + tag);
            }
            case 18: {
                if("layout/item_food_basket_view_button_internal_0".equals(tag)) {
                    return new ItemFoodBasketViewButtonInternalBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_basket_view_button_internal is invalid. Received: " + tag);
            }
            case 19: {
                if("layout/item_food_category_header_0".equals(tag)) {
                    return new ItemFoodCategoryHeaderBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_category_header is invalid. Received: " + tag);
            }
            case 20: {
                if("layout/item_food_category_row_0".equals(tag)) {
                    return new ItemFoodCategoryRowBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_category_row is invalid. Received: " + tag);
            }
            case 21: {
                if("layout/item_food_checkout_delivery_option_0".equals(tag)) {
                    return new ItemFoodCheckoutDeliveryOptionBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_checkout_delivery_option is invalid. Received: " + tag);
            }
            case 22: {
                if("layout/item_food_checkout_discount_code_0".equals(tag)) {
                    return new ItemFoodCheckoutDiscountCodeBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_checkout_discount_code is invalid. Received: " + tag);
            }
            case 23: {
                if("layout/item_food_checkout_go_to_pay_0".equals(tag)) {
                    return new ItemFoodCheckoutGoToPayBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_checkout_go_to_pay is invalid. Received: " + tag);
            }
            case 24: {
                if("layout/item_food_checkout_payment_complete_0".equals(tag)) {
                    return new ItemFoodCheckoutPaymentCompleteBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_checkout_payment_complete is invalid. Received: " + tag);
            }
            case 25: {
                if("layout/item_food_checkout_payment_option_0".equals(tag)) {
                    return new ItemFoodCheckoutPaymentOptionBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_checkout_payment_option is invalid. Received: " + tag);
            }
            case 26: {
                if("layout/item_food_order_confirm_back_to_menu_0".equals(tag)) {
                    return new ItemFoodOrderConfirmBackToMenuBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_order_confirm_back_to_menu is invalid. Received: " + tag);
            }
            case 27: {
                if("layout/item_food_order_confirm_success_0".equals(tag)) {
                    return new ItemFoodOrderConfirmSuccessBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_order_confirm_success is invalid. Received: " + tag);
            }
            case 28: {
                if("layout/item_food_order_dispute_0".equals(tag)) {
                    return new ItemFoodOrderDisputeBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_order_dispute is invalid. Received: " + tag);
            }
            case 29: {
                if("layout/item_food_order_row_0".equals(tag)) {
                    return new ItemFoodOrderRowBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_order_row is invalid. Received: " + tag);
            }
            case 30: {
                if("layout/item_food_order_store_0".equals(tag)) {
                    return new ItemFoodOrderStoreBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_order_store is invalid. Received: " + tag);
            }
            case 31: {
                if("layout/item_food_order_summary_0".equals(tag)) {
                    return new ItemFoodOrderSummaryBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_order_summary is invalid. Received: " + tag);
            }
            case 32: {
                if("layout/item_food_order_summary_item_0".equals(tag)) {
                    return new ItemFoodOrderSummaryItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_order_summary_item is invalid. Received: " + tag);
            }
            case 33: {
                if("layout/item_food_order_summary_value_0".equals(tag)) {
                    return new ItemFoodOrderSummaryValueBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_order_summary_value is invalid. Received: " + tag);
            }
            case 34: {
                if("layout/item_food_product_add_0".equals(tag)) {
                    // item_food_product_add is built as FoodProductAddBinding. The two
                    // neighbouring layouts, 35 and 36, each get their own Item-prefixed class.
                    return new FoodProductAddBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_product_add is invalid. Received: " + tag);
            }
            case 35: {
                if("layout/item_food_product_add_internal_0".equals(tag)) {
                    return new ItemFoodProductAddInternalBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_product_add_internal is invalid. Received: " + tag);
            }
            case 36: {
                if("layout/item_food_product_add_with_view_basket_0".equals(tag)) {
                    return new ItemFoodProductAddWithViewBasketBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_product_add_with_view_basket is invalid. Received: " + tag);
            }
            case 37: {
                if("layout/item_food_product_addon_0".equals(tag)) {
                    return new ItemFoodProductAddonBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_product_addon is invalid. Received: " + tag);
            }
            case 38: {
                if("layout/item_food_product_addon_group_0".equals(tag)) {
                    return new ItemFoodProductAddonGroupBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_product_addon_group is invalid. Received: " + tag);
            }
            case 39: {
                if("layout/item_food_product_description_0".equals(tag)) {
                    return new ItemFoodProductDescriptionBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_product_description is invalid. Received: " + tag);
            }
            case 40: {
                if("layout/item_food_product_dimension_0".equals(tag)) {
                    return new ItemFoodProductDimensionBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_product_dimension is invalid. Received: " + tag);
            }
            case 41: {
                if("layout/item_food_product_dimension_group_0".equals(tag)) {
                    return new ItemFoodProductDimensionGroupBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_product_dimension_group is invalid. Received: " + tag);
            }
            case 42: {
                if("layout/item_food_product_header_0".equals(tag)) {
                    return new ItemFoodProductHeaderBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_product_header is invalid. Received: " + tag);
            }
            case 43: {
                if("layout/item_food_product_row_0".equals(tag)) {
                    return new ItemFoodProductRowBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_food_product_row is invalid. Received: " + tag);
            }
            case 44: {
                if("layout/item_footer_spacer_0".equals(tag)) {
                    return new ItemFooterSpacerBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_footer_spacer is invalid. Received: " + tag);
            }
            case 45: {
                if("layout/item_list_details_fragment_0".equals(tag)) {
                    // item_list_details_fragment is built as StreamListBinding. The layout name
                    // gives no hint of the class, so a change of class belongs on this line.
                    return new StreamListBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_list_details_fragment is invalid. Received: " + tag);
            }
            case 46: {
                if("layout/item_list_empty_view_0".equals(tag)) {
                    return new ItemListEmptyViewBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_list_empty_view is invalid. Received: " + tag);
            }
            case 47: {
                if("layout/item_list_fragment_0".equals(tag)) {
                    // item_list_fragment maps to ProductListBinding. Index 48, the next case, maps
                    // to ViewPagerBinding, another class whose name differs from its layout.
                    return new ProductListBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_list_fragment is invalid. Received: " + tag);
            }
            case 48: {
                if("layout/item_list_pager_fragment_0".equals(tag)) {
                    return new ViewPagerBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_list_pager_fragment is invalid. Received: " + tag);
            }
            case 49: {
                if("layout/item_local_0".equals(tag)) {
                    // item_local is built as ProductCardBinding, while item_local_details at index
                    // 50 gets ItemLocalDetailsBinding.
                    return new ProductCardBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_local is invalid. Received: " + tag);
            }
            case 50: {
                if("layout/item_local_details_0".equals(tag)) {
                    // Index 50 is the last case in this method. An index of 51 or more never
                    // arrives here because getDataBinder sends it to createSecondGroupBinding.
                    return new ItemLocalDetailsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_local_details is invalid. Received: " + tag);
            }
        }
        // Only reached for an index from 1 to 50 with no case above, for example one added to
        // layoutIds without a matching case. The caller then passes null on.
        return null;
    }
    /**
     * Handles local indices 51 to 100, those giving methodIndex 1. It uses the same tag check as
     * createFirstGroupBinding. It is also the only place where the single-view path wraps a view
     * in an array, for the six array-based layouts.
     */
    private ViewDataBinding createSecondGroupBinding(DataBindingComponent bindingComponent,View view, int  localizedLayoutId, Object  tag) {
        // Case labels start at 51. A label below that would be dead here, because getDataBinder
        // never routes such an index to this method.
        switch(localizedLayoutId) {
            case 51: {
                if("layout/item_movie_0".equals(tag)) {
                    return new ItemMovieBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_movie is invalid. Received: " + tag);
            }
            case 52: {
                if("layout/item_movie_time_0".equals(tag)) {
                    // item_movie_time is built as ToggleItemBinding. The class is chosen by this
                    // line, not by the layout name.
                    return new ToggleItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_movie_time is invalid. Received: " + tag);
            }
            case 53: {
                if("layout/item_page_fragment_0".equals(tag)) {
                    // item_page_fragment is built as ListScreenBinding.
                    return new ListScreenBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_page_fragment is invalid. Received: " + tag);
            }
            case 54: {
                if("layout/item_response_button_0".equals(tag)) {
                    return new ItemResponseButtonBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_response_button is invalid. Received: " + tag);
            }
            case 55: {
                if("layout/item_response_button_pair_0".equals(tag)) {
                    return new ItemResponseButtonPairBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_response_button_pair is invalid. Received: " + tag);
            }
            case 56: {
                if("layout/item_stream_details_0".equals(tag)) {
                    return new ItemStreamDetailsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_stream_details is invalid. Received: " + tag);
            }
            case 57: {
                if("layout/item_stream_details_document_0".equals(tag)) {
                    return new ItemStreamDetailsDocumentBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_stream_details_document is invalid. Received: " + tag);
            }
            case 58: {
                if("layout/item_stream_details_event_0".equals(tag)) {
                    // item_stream_details_event is built as StreamDetailsBinding, not as a class
                    // named after the event layout.
                    return new StreamDetailsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_stream_details_event is invalid. Received: " + tag);
            }
            case 59: {
                if("layout/item_stream_details_image_0".equals(tag)) {
                    return new ItemStreamDetailsImageBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_stream_details_image is invalid. Received: " + tag);
            }
            case 60: {
                if("layout/item_stream_details_important_banner_0".equals(tag)) {
                    return new ItemStreamDetailsImportantBannerBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_stream_details_important_banner is invalid. Received: " + tag);
            }
            case 61: {
                if("layout/item_stream_details_indicators_0".equals(tag)) {
                    return new ItemStreamDetailsIndicatorsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_stream_details_indicators is invalid. Received: " + tag);
            }
            case 62: {
                if("layout/item_stream_details_job_0".equals(tag)) {
                    // This case builds an Impl class directly, as cases 64 and 74 do. The Impl
                    // name is the class this mapper returns for that layout.
                    return new ItemStreamDetailsJobBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_stream_details_job is invalid. Received: " + tag);
            }
            case 63: {
                if("layout/item_stream_details_news_0".equals(tag)) {
                    return new ItemStreamDetailsNewsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_stream_details_news is invalid. Received: " + tag);
            }
            case 64: {
                if("layout/item_stream_details_offer_0".equals(tag)) {
                    return new ItemStreamDetailsOfferBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_stream_details_offer is invalid. Received: " + tag);
            }
            case 65: {
                if("layout/item_stream_details_title_0".equals(tag)) {
                    // item_stream_details_title is built as StreamDetailsHeaderBinding, and index
                    // 66 below builds WebViewBinding for the webview layout.
                    return new StreamDetailsHeaderBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_stream_details_title is invalid. Received: " + tag);
            }
            case 66: {
                if("layout/item_stream_details_webview_0".equals(tag)) {
                    return new WebViewBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_stream_details_webview is invalid. Received: " + tag);
            }
            case 67: {
                if("layout/item_stream_row_0".equals(tag)) {
                    return new ItemStreamRowBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_stream_row is invalid. Received: " + tag);
            }
            case 68: {
                if("layout/item_stream_row_base_0".equals(tag)) {
                    // item_stream_row_base is built as StreamRowBinding, while item_stream_row at
                    // index 67 gets ItemStreamRowBinding. The two classes must not be swapped
                    // between cases.
                    return new StreamRowBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_stream_row_base is invalid. Received: " + tag);
            }
            case 69: {
                if("layout/item_stream_row_event_0".equals(tag)) {
                    // item_stream_row_event is built as FavouriteItemBinding.
                    return new FavouriteItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_stream_row_event is invalid. Received: " + tag);
            }
            case 70: {
                if("layout/item_stream_row_home_0".equals(tag)) {
                    return new ItemStreamRowHomeBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_stream_row_home is invalid. Received: " + tag);
            }
            case 71: {
                if("layout/item_stream_row_indicators_0".equals(tag)) {
                    return new ItemStreamRowIndicatorsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_stream_row_indicators is invalid. Received: " + tag);
            }
            case 72: {
                if("layout/item_stream_row_job_0".equals(tag)) {
                    return new ItemStreamRowJobBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_stream_row_job is invalid. Received: " + tag);
            }
            case 73: {
                if("layout/item_stream_row_linked_0".equals(tag)) {
                    return new ItemStreamRowLinkedBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_stream_row_linked is invalid. Received: " + tag);
            }
            case 74: {
                if("layout/item_stream_row_news_0".equals(tag)) {
                    return new ItemStreamRowNewsBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_stream_row_news is invalid. Received: " + tag);
            }
            case 75: {
                if("layout/item_stream_row_offer_0".equals(tag)) {
                    // item_stream_row_offer is built as ProductItemBinding.
                    return new ProductItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_stream_row_offer is invalid. Received: " + tag);
            }
            case 76: {
                if("layout/item_stream_row_standard_0".equals(tag)) {
                    return new ItemStreamRowStandardBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_stream_row_standard is invalid. Received: " + tag);
            }
            case 77: {
                if("layout/item_view_grid_0".equals(tag)) {
                    return new ItemViewGridBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_view_grid is invalid. Received: " + tag);
            }
            case 78: {
                if("layout/item_view_label_plain_0".equals(tag)) {
                    return new ItemViewLabelPlainBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_view_label_plain is invalid. Received: " + tag);
            }
            case 79: {
                if("layout/item_view_label_section_0".equals(tag)) {
                    return new ItemViewLabelSectionBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_view_label_section is invalid. Received: " + tag);
            }
            case 80: {
                // The same tag string appears in case 80 of the View[] getDataBinder. Both must
                // match the key in InnerLayoutIdLookup for a tag-based round trip to reach this
                // case.
                if("layout/item_view_list_0".equals(tag)) {
                    // item_view_list is one of the multi-root layouts. The single-view path wraps
                    // the view in a one-element array so that the same constructor as in the View[]
                    // getDataBinder is used.
                    return new ItemViewListBindingImpl(bindingComponent, new View[]{view});
                }
                throw new IllegalArgumentException("The tag for item_view_list is invalid. Received: " + tag);
            }
            case 81: {
                if("layout/item_view_search_0".equals(tag)) {
                    return new ItemViewSearchBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_view_search is invalid. Received: " + tag);
            }
            case 82: {
                if("layout/item_view_unknown_0".equals(tag)) {
                    return new ItemViewUnknownBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_view_unknown is invalid. Received: " + tag);
            }
            case 83: {
                if("layout/prelogin_check_email_activity_0".equals(tag)) {
                    return new PreloginCheckEmailActivityBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for prelogin_check_email_activity is invalid. Received: " + tag);
            }
            case 84: {
                if("layout/prelogin_field_0".equals(tag)) {
                    // Like index 80, the single view is put in a one-element array so that the
                    // View[] constructor serves both getDataBinder paths. Passing the bare view
                    // would need a second constructor.
                    return new PreloginFieldBindingImpl(bindingComponent, new View[]{view});
                }
                throw new IllegalArgumentException("The tag for prelogin_field is invalid. Received: " + tag);
            }
            case 85: {
                if("layout/prelogin_field_checkbox_0".equals(tag)) {
                    // prelogin_field_checkbox is built as FieldCheckboxAltBinding, while
                    // profile_field_checkbox at index 98 gets FieldCheckboxBinding. The two
                    // checkbox layouts use different classes.
                    return new FieldCheckboxAltBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for prelogin_field_checkbox is invalid. Received: " + tag);
            }
            case 86: {
                if("layout/prelogin_field_password_0".equals(tag)) {
                    // Wrapped in a one-element array, matching the constructor used by the View[]
                    // getDataBinder for index 86.
                    return new PasswordFieldBinding(bindingComponent, new View[]{view});
                }
                throw new IllegalArgumentException("The tag for prelogin_field_password is invalid. Received: " + tag);
            }
            case 87: {
                if("layout/prelogin_field_phone_0".equals(tag)) {
                    // prelogin_field_phone takes a single view. Unlike its neighbours 84, 86 and
                    // 88, it is not an array-based layout.
                    return new PhoneFieldBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for prelogin_field_phone is invalid. Received: " + tag);
            }
            case 88: {
                if("layout/prelogin_field_selection_0".equals(tag)) {
                    // Wrapped in a one-element array, matching the constructor used by the View[]
                    // getDataBinder for index 88.
                    return new PreloginFieldSelectionBinding(bindingComponent, new View[]{view});
                }
                throw new IllegalArgumentException("The tag for prelogin_field_selection is invalid. Received: " + tag);
            }
            case 89: {
                if("layout/prelogin_forgotten_password_activity_0".equals(tag)) {
                    return new PreloginForgottenPasswordActivityBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for prelogin_forgotten_password_activity is invalid. Received: " + tag);
            }
            case 90: {
                if("layout/prelogin_login_activity_0".equals(tag)) {
                    // prelogin_login_activity is built as PreloginPasswordBinding, not as a class
                    // named after the login layout.
                    return new PreloginPasswordBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for prelogin_login_activity is invalid. Received: " + tag);
            }
            case 91: {
                if("layout/prelogin_register_centre_0".equals(tag)) {
                    // Indices 91 to 93 each build a class with a generic name:
                    // PreloginSelectionBinding here, PreloginFormBinding for register_channels and
                    // PreloginFieldsBinding for register_details.
                    return new PreloginSelectionBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for prelogin_register_centre is invalid. Received: " + tag);
            }
            case 92: {
                if("layout/prelogin_register_channels_0".equals(tag)) {
                    return new PreloginFormBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for prelogin_register_channels is invalid. Received: " + tag);
            }
            case 93: {
                if("layout/prelogin_register_details_0".equals(tag)) {
                    return new PreloginFieldsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for prelogin_register_details is invalid. Received: " + tag);
            }
            case 94: {
                if("layout/prelogin_register_password_policies_0".equals(tag)) {
                    return new PreloginRegisterPasswordPoliciesBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for prelogin_register_password_policies is invalid. Received: " + tag);
            }
            case 95: {
                if("layout/prelogin_register_policies_0".equals(tag)) {
                    return new PreloginRegisterPoliciesBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for prelogin_register_policies is invalid. Received: " + tag);
            }
            case 96: {
                if("layout/prelogin_register_profile_0".equals(tag)) {
                    return new PreloginRegisterProfileBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for prelogin_register_profile is invalid. Received: " + tag);
            }
            case 97: {
                if("layout/profile_field_0".equals(tag)) {
                    // Wrapped in a one-element array, matching the constructor used by the View[]
                    // getDataBinder for index 97.
                    return new ProfileFieldBindingImpl(bindingComponent, new View[]{view});
                }
                throw new IllegalArgumentException("The tag for profile_field is invalid. Received: " + tag);
            }
            case 98: {
                if("layout/profile_field_checkbox_0".equals(tag)) {
                    // profile_field_checkbox takes a single view, while profile_field at 97 and
                    // profile_field_selection at 99 on either side are array-based.
                    return new FieldCheckboxBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for profile_field_checkbox is invalid. Received: " + tag);
            }
            case 99: {
                if("layout/profile_field_selection_0".equals(tag)) {
                    // Wrapped in a one-element array, matching the constructor used by the View[]
                    // getDataBinder for index 99.
                    return new ProfileFieldSelectionBindingImpl(bindingComponent, new View[]{view});
                }
                throw new IllegalArgumentException("The tag for profile_field_selection is invalid. Received: " + tag);
            }
            case 100: {
                if("layout/quick_share_category_button_0".equals(tag)) {
                    // Index 100, quick_share_category_button, is the last case and builds
                    // BadgeIconBinding. A layout added after it would need both a layoutIds entry
                    // past 100 and a new group method.
                    return new BadgeIconBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for quick_share_category_button is invalid. Received: " + tag);
            }
        }
        // Only reached for an index from 51 to 100 with no case above. With every index from 51 to
        // 100 listed, the current table never gets here.
        return null;
    }
    /**
     * Names of the binding variable ids the bindings hard-code (what a generated BR would hold).
     */
    private static class InnerBrLookup {
        /**
         * The capacity of 15 is only a starting size hint. Keys are the integer variable ids that
         * the bindings hard-code, and the values are their names, returned by convertBrIdToString.
         */
        static final android.util.SparseArray<String> sKeys = new android.util.SparseArray<String>(15);
        static {
            // Id 0 is "_all", which the data binding library uses to mean every variable at once,
            // not a single named variable.
            sKeys.put(0, "_all");
            sKeys.put(1, "basketModel");
            sKeys.put(2, "category");
            sKeys.put(3, "item");
            sKeys.put(4, "listModel");
            sKeys.put(5, "listener");
            sKeys.put(6, "field");
            sKeys.put(7, "formData");
            sKeys.put(8, "viewModel");
            // Ids are arbitrary integers, not positions. Since SparseArray lookup is by key, an id
            // absent from this table simply reads back as null.
            sKeys.put(10, "position");
            sKeys.put(11, "productAddModel");
            sKeys.put(12, "handler");
            sKeys.put(13, "storageManager");
            // Renaming a binding variable only changes the string here. The ids that the bindings
            // hard-code must stay the same for the names to keep lining up.
            sKeys.put(14, "listBackground");
        }
    }
    /**
     * Holder class for the tag-to-resource map. Java runs its static block only on first access,
     * which happens in getLayoutId, so the map costs nothing until it is needed.
     */
    private static class InnerLayoutIdLookup {
        /**
         * Keys are root-view tag strings and values are R.layout resource ids. The map answers
         * getLayoutId, whose result then goes through layoutIds to reach a case label, so all
         * three tables must agree.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(100);
        static {
            // Every key here must be the exact tag string tested in the creation methods. A key
            // that differs in any way makes getLayoutId return 0 for that layout.
            sKeys.put("layout/content_storage_management_layout_0", R.layout.content_storage_management_layout);
            // Each value is the resource id for the layout named in its key. A key paired with the
            // wrong R.layout constant would make getLayoutId send that tag to another layout's
            // case, which would then reject it with IllegalArgumentException.
            sKeys.put("layout/dialog_dispute_order_0", R.layout.dialog_dispute_order);
            sKeys.put("layout/dialog_options_picker_searchable_item_0", R.layout.dialog_options_picker_searchable_item);
            sKeys.put("layout/dialog_shipping_address_0", R.layout.dialog_shipping_address);
            sKeys.put("layout/drawer_menu_item_0", R.layout.drawer_menu_item);
            sKeys.put("layout/fragment_my_profile_0", R.layout.fragment_my_profile);
            sKeys.put("layout/item_action_button_0", R.layout.item_action_button);
            sKeys.put("layout/item_action_button_pair_0", R.layout.item_action_button_pair);
            sKeys.put("layout/item_base_favourite_star_0", R.layout.item_base_favourite_star);
            sKeys.put("layout/item_filter_button_0", R.layout.item_filter_button);
            sKeys.put("layout/item_filter_header_0", R.layout.item_filter_header);
            sKeys.put("layout/item_filter_tabs_0", R.layout.item_filter_tabs);
            sKeys.put("layout/item_filter_toggle_0", R.layout.item_filter_toggle);
            sKeys.put("layout/item_food_basket_go_to_checkout_0", R.layout.item_food_basket_go_to_checkout);
            sKeys.put("layout/item_food_basket_item_0", R.layout.item_food_basket_item);
            sKeys.put("layout/item_food_basket_price_breakdown_0", R.layout.item_food_basket_price_breakdown);
            sKeys.put("layout/item_food_basket_view_button_0", R.layout.item_food_basket_view_button);
            sKeys.put("layout/item_food_basket_view_button_internal_0", R.layout.item_food_basket_view_button_internal);
            sKeys.put("layout/item_food_category_header_0", R.layout.item_food_category_header);
            sKeys.put("layout/item_food_category_row_0", R.layout.item_food_category_row);
            sKeys.put("layout/item_food_checkout_delivery_option_0", R.layout.item_food_checkout_delivery_option);
            sKeys.put("layout/item_food_checkout_discount_code_0", R.layout.item_food_checkout_discount_code);
            sKeys.put("layout/item_food_checkout_go_to_pay_0", R.layout.item_food_checkout_go_to_pay);
            sKeys.put("layout/item_food_checkout_payment_complete_0", R.layout.item_food_checkout_payment_complete);
            sKeys.put("layout/item_food_checkout_payment_option_0", R.layout.item_food_checkout_payment_option);
            sKeys.put("layout/item_food_order_confirm_back_to_menu_0", R.layout.item_food_order_confirm_back_to_menu);
            sKeys.put("layout/item_food_order_confirm_success_0", R.layout.item_food_order_confirm_success);
            sKeys.put("layout/item_food_order_dispute_0", R.layout.item_food_order_dispute);
            sKeys.put("layout/item_food_order_row_0", R.layout.item_food_order_row);
            sKeys.put("layout/item_food_order_store_0", R.layout.item_food_order_store);
            sKeys.put("layout/item_food_order_summary_0", R.layout.item_food_order_summary);
            sKeys.put("layout/item_food_order_summary_item_0", R.layout.item_food_order_summary_item);
            sKeys.put("layout/item_food_order_summary_value_0", R.layout.item_food_order_summary_value);
            sKeys.put("layout/item_food_product_add_0", R.layout.item_food_product_add);
            sKeys.put("layout/item_food_product_add_internal_0", R.layout.item_food_product_add_internal);
            sKeys.put("layout/item_food_product_add_with_view_basket_0", R.layout.item_food_product_add_with_view_basket);
            sKeys.put("layout/item_food_product_addon_0", R.layout.item_food_product_addon);
            sKeys.put("layout/item_food_product_addon_group_0", R.layout.item_food_product_addon_group);
            sKeys.put("layout/item_food_product_description_0", R.layout.item_food_product_description);
            sKeys.put("layout/item_food_product_dimension_0", R.layout.item_food_product_dimension);
            sKeys.put("layout/item_food_product_dimension_group_0", R.layout.item_food_product_dimension_group);
            sKeys.put("layout/item_food_product_header_0", R.layout.item_food_product_header);
            sKeys.put("layout/item_food_product_row_0", R.layout.item_food_product_row);
            sKeys.put("layout/item_footer_spacer_0", R.layout.item_footer_spacer);
            sKeys.put("layout/item_list_details_fragment_0", R.layout.item_list_details_fragment);
            sKeys.put("layout/item_list_empty_view_0", R.layout.item_list_empty_view);
            sKeys.put("layout/item_list_fragment_0", R.layout.item_list_fragment);
            sKeys.put("layout/item_list_pager_fragment_0", R.layout.item_list_pager_fragment);
            sKeys.put("layout/item_local_0", R.layout.item_local);
            sKeys.put("layout/item_local_details_0", R.layout.item_local_details);
            // First key of the second group: its resource id maps through layoutIds to 51, which
            // createSecondGroupBinding handles.
            sKeys.put("layout/item_movie_0", R.layout.item_movie);
            sKeys.put("layout/item_movie_time_0", R.layout.item_movie_time);
            sKeys.put("layout/item_page_fragment_0", R.layout.item_page_fragment);
            sKeys.put("layout/item_response_button_0", R.layout.item_response_button);
            sKeys.put("layout/item_response_button_pair_0", R.layout.item_response_button_pair);
            sKeys.put("layout/item_stream_details_0", R.layout.item_stream_details);
            sKeys.put("layout/item_stream_details_document_0", R.layout.item_stream_details_document);
            sKeys.put("layout/item_stream_details_event_0", R.layout.item_stream_details_event);
            sKeys.put("layout/item_stream_details_image_0", R.layout.item_stream_details_image);
            sKeys.put("layout/item_stream_details_important_banner_0", R.layout.item_stream_details_important_banner);
            sKeys.put("layout/item_stream_details_indicators_0", R.layout.item_stream_details_indicators);
            sKeys.put("layout/item_stream_details_job_0", R.layout.item_stream_details_job);
            sKeys.put("layout/item_stream_details_news_0", R.layout.item_stream_details_news);
            sKeys.put("layout/item_stream_details_offer_0", R.layout.item_stream_details_offer);
            sKeys.put("layout/item_stream_details_title_0", R.layout.item_stream_details_title);
            sKeys.put("layout/item_stream_details_webview_0", R.layout.item_stream_details_webview);
            sKeys.put("layout/item_stream_row_0", R.layout.item_stream_row);
            sKeys.put("layout/item_stream_row_base_0", R.layout.item_stream_row_base);
            sKeys.put("layout/item_stream_row_event_0", R.layout.item_stream_row_event);
            sKeys.put("layout/item_stream_row_home_0", R.layout.item_stream_row_home);
            sKeys.put("layout/item_stream_row_indicators_0", R.layout.item_stream_row_indicators);
            sKeys.put("layout/item_stream_row_job_0", R.layout.item_stream_row_job);
            sKeys.put("layout/item_stream_row_linked_0", R.layout.item_stream_row_linked);
            sKeys.put("layout/item_stream_row_news_0", R.layout.item_stream_row_news);
            sKeys.put("layout/item_stream_row_offer_0", R.layout.item_stream_row_offer);
            sKeys.put("layout/item_stream_row_standard_0", R.layout.item_stream_row_standard);
            sKeys.put("layout/item_view_grid_0", R.layout.item_view_grid);
            sKeys.put("layout/item_view_label_plain_0", R.layout.item_view_label_plain);
            sKeys.put("layout/item_view_label_section_0", R.layout.item_view_label_section);
            // This tag's resource id maps to 80, one of the array-based layouts. Both
            // getDataBinder overloads accept it.
            sKeys.put("layout/item_view_list_0", R.layout.item_view_list);
            sKeys.put("layout/item_view_search_0", R.layout.item_view_search);
            sKeys.put("layout/item_view_unknown_0", R.layout.item_view_unknown);
            sKeys.put("layout/prelogin_check_email_activity_0", R.layout.prelogin_check_email_activity);
            // Resolves to index 84, so a view carrying this tag can be bound through either
            // getDataBinder overload.
            sKeys.put("layout/prelogin_field_0", R.layout.prelogin_field);
            sKeys.put("layout/prelogin_field_checkbox_0", R.layout.prelogin_field_checkbox);
            // Resolves to index 86, the password field built from a view array in both paths.
            sKeys.put("layout/prelogin_field_password_0", R.layout.prelogin_field_password);
            sKeys.put("layout/prelogin_field_phone_0", R.layout.prelogin_field_phone);
            // Resolves to index 88, another layout whose binding is constructed from a view array.
            sKeys.put("layout/prelogin_field_selection_0", R.layout.prelogin_field_selection);
            sKeys.put("layout/prelogin_forgotten_password_activity_0", R.layout.prelogin_forgotten_password_activity);
            sKeys.put("layout/prelogin_login_activity_0", R.layout.prelogin_login_activity);
            sKeys.put("layout/prelogin_register_centre_0", R.layout.prelogin_register_centre);
            sKeys.put("layout/prelogin_register_channels_0", R.layout.prelogin_register_channels);
            sKeys.put("layout/prelogin_register_details_0", R.layout.prelogin_register_details);
            sKeys.put("layout/prelogin_register_password_policies_0", R.layout.prelogin_register_password_policies);
            sKeys.put("layout/prelogin_register_policies_0", R.layout.prelogin_register_policies);
            sKeys.put("layout/prelogin_register_profile_0", R.layout.prelogin_register_profile);
            // Resolves to index 97. profile_field and profile_field_selection are the two
            // array-based profile layouts.
            sKeys.put("layout/profile_field_0", R.layout.profile_field);
            sKeys.put("layout/profile_field_checkbox_0", R.layout.profile_field_checkbox);
            sKeys.put("layout/profile_field_selection_0", R.layout.profile_field_selection);
            // The last of the hundred keys, one per layoutIds entry. A layout added to layoutIds
            // without a key here binds through getDataBinder, but getLayoutId returns 0 for its
            // tag.
            sKeys.put("layout/quick_share_category_button_0", R.layout.quick_share_category_button);
        }
    }
}
