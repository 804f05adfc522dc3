/*
 * Binds an editable shipping-address form to a DeliveryAddress and an AddressSelector. Setting
 * either object marks its own bit. executeBindings copies the address strings into eight text
 * inputs, attaches validators and text watchers on a full invalidate, and hooks the selector to
 * the postcode and city layouts. Edits flow back the other way through the InverseBindingListener
 * fields, which read the current deliveryAddress when the text changes and call its change
 * methods. No LiveData or observable fields are tracked, so the views update only when a setter or
 * invalidateAll schedules a rebind.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.common.form.ShippingFormListener;
import com.fenvaza.mallcomm.features.ordering.core.models.checkout.DeliveryAddress;
import com.fenvaza.mallcomm.ordering2.ShippingViewModel;
import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.fenvaza.mallcomm.views.CustomTextInputEditText;

public class ShippingDialogBinding extends ShippingDialogBindingBase {

    /**
     * sIncludes stays null because there are no included layouts. sViewsWithIds, filled in the
     * static block, maps four untagged views to slots 15 to 18 of the mapBindings array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    /**
     * Bits: 0x1 means the address was set, 0x2 the selector was set, and 0x4 a full invalidate.
     * The -1 start value is overwritten with 0x4 when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;

    private final ScrollView scrollView;

    private final TextInputLayout nameLayout;

    private final TextInputEditText nameInput;

    private final TextInputLayout postcodeLayout;

    private final CustomTextInputEditText postcodeInput;

    private final TextInputLayout phoneLayout;

    private final CustomTextInputEditText phoneInput;

    private final TextInputEditText streetNumberInput;

    private final TextInputLayout streetNumberLayout;

    private final TextInputEditText cityInput;

    private final TextInputLayout streetLayout;

    private final TextInputEditText countryInput;

    private final TextInputEditText streetInput;

    private final TextInputLayout cityLayout;

    private final TextInputEditText extraInput;

    public ShippingDialogBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings returns 19 slots: slots 0 to 14 come from binding tags and slots 15 to 18
        // from the id table below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Example: the view with R.id.field_container lands in slot 15, which the constructor then
        // hands to the base class.
        sViewsWithIds.put(R.id.field_container, 15);
        sViewsWithIds.put(R.id.text_title, 16);
        sViewsWithIds.put(R.id.button_cancel, 17);
        sViewsWithIds.put(R.id.button_submit, 18);
    }

    /**
     * Variable id 3 sets the address and id 7 sets the selector; other ids return false. A value
     * of the wrong type throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {

            setViewModel((DeliveryAddress) variable);

        } else if (7 == variableId) {

            setFormData((ShippingViewModel.AddressSelector) variable);

        } else {

            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the address, marks 0x1 and notifies id 3. The next pass refills every input from the
     * address, or clears all eight if it is null.
     */
    @Override
    public void setViewModel(DeliveryAddress viewModel) {
            this.deliveryAddress = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Marks only 0x2, so the next pass rebinds just the postcode and city click handlers and
     * leaves the typed text alone.
     */
    @Override
    public void setFormData(ShippingViewModel.AddressSelector formData) {
            this.addressSelector = formData;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * The constructor passes a local field count of 0, so no observed field exists and no change
     * can request a rebind through this path.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the bits under the lock means a setter called during binding marks a
        // fresh bit for another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DeliveryAddress deliveryAddress = this.deliveryAddress;
        java.lang.String deliveryAddressStreet = null;
        ShippingViewModel.AddressSelector addressSelector = this.addressSelector;
        java.lang.String deliveryAddressCity = null;
        java.lang.String deliveryAddressPhone = null;
        java.lang.String deliveryAddressName = null;
        java.lang.String deliveryAddressExtra = null;
        java.lang.String deliveryAddressCountry = null;
        java.lang.String deliveryAddressStreetNumber = null;
        java.lang.String deliveryAddressPostcode = null;

        // 0x5 means the address changed or a full invalidate happened. The getters run only for a
        // non-null address; otherwise all eight strings stay null.
        if ((dirtyFlags & 0x5L) != 0 && deliveryAddress != null) {
            // read viewModel.street
            deliveryAddressStreet = deliveryAddress.getStreet();
            // read viewModel.city
            deliveryAddressCity = deliveryAddress.getCity();
            // read viewModel.phone
            deliveryAddressPhone = deliveryAddress.getPhone();
            // read viewModel.name
            deliveryAddressName = deliveryAddress.getName();
            // read viewModel.extra
            deliveryAddressExtra = deliveryAddress.getExtra();
            // read viewModel.country
            deliveryAddressCountry = deliveryAddress.getCountry();
            // read viewModel.streetNumber
            deliveryAddressStreetNumber = deliveryAddress.getStreetNumber();
            // read viewModel.postcode
            deliveryAddressPostcode = deliveryAddress.getPostcode();
        }
        // Runs only on the full invalidate from the constructor, so later address or selector
        // changes leave the validators and watchers in place. Five layouts get a required
        // validator named by their field's string resource, and the postcode layout gets a
        // postcode validator. Each watcher passes only an attribute-changed listener, with null
        // before, on and after callbacks.
        if ((dirtyFlags & 0x4L) != 0) {

                ShippingViewModel.attachRequiredValidator(this.nameLayout, this.nameLayout.getResources().getString(R.string.ordering_shipping_dialog_name));
                TextViewBindingAdapter.setTextWatcher(this.nameInput, null, null, null, nameInputandroidTextAttrChanged);
                ShippingViewModel.attachPostcodeValidator(this.postcodeLayout, this.postcodeLayout.getResources().getString(R.string.postcode));
                TextViewBindingAdapter.setTextWatcher(this.postcodeInput, null, null, null, postcodeInputandroidTextAttrChanged);
                ShippingViewModel.attachRequiredValidator(this.phoneLayout, this.phoneLayout.getResources().getString(R.string.ordering_shipping_dialog_phone));
                TextViewBindingAdapter.setTextWatcher(this.phoneInput, null, null, null, phoneInputandroidTextAttrChanged);
                TextViewBindingAdapter.setTextWatcher(this.streetNumberInput, null, null, null, streetNumberInputandroidTextAttrChanged);
                ShippingViewModel.attachRequiredValidator(this.streetNumberLayout, this.streetNumberLayout.getResources().getString(R.string.ordering_shipping_dialog_street_no));
                TextViewBindingAdapter.setTextWatcher(this.cityInput, null, null, null, cityInputandroidTextAttrChanged);
                ShippingViewModel.attachRequiredValidator(this.streetLayout, this.streetLayout.getResources().getString(R.string.ordering_shipping_dialog_street));
                TextViewBindingAdapter.setTextWatcher(this.streetInput, null, null, null, streetInputandroidTextAttrChanged);
                ShippingViewModel.attachRequiredValidator(this.cityLayout, this.cityLayout.getResources().getString(R.string.ordering_shipping_dialog_city));
        }
        // Runs whenever 0x5 matched, even with a null address, so a null address empties the
        // inputs. The watchers from the block above are attached first. So text that differs from
        // a field's current content fires the inverse listeners and is written back to the
        // address.
        if ((dirtyFlags & 0x5L) != 0) {

                TextViewBindingAdapter.setText(this.nameInput, deliveryAddressName);
                TextViewBindingAdapter.setText(this.postcodeInput, deliveryAddressPostcode);
                TextViewBindingAdapter.setText(this.phoneInput, deliveryAddressPhone);
                TextViewBindingAdapter.setText(this.streetNumberInput, deliveryAddressStreetNumber);
                TextViewBindingAdapter.setText(this.cityInput, deliveryAddressCity);
                TextViewBindingAdapter.setText(this.countryInput, deliveryAddressCountry);
                TextViewBindingAdapter.setText(this.streetInput, deliveryAddressStreet);
                TextViewBindingAdapter.setText(this.extraInput, deliveryAddressExtra);
        }
        // The selector is rebound on selector change or full invalidate; the region (the town
        // delivered to) is picked in the city field.
        if ((dirtyFlags & 0x6L) != 0) {

                // Example: setFormData alone sets 0x2, which matches only this 0x6 test, so
                // neither the text nor the validators are touched.
                ShippingViewModel.bindPostcodeClick(this.postcodeLayout, addressSelector);
                ShippingViewModel.bindRegionClick(this.cityLayout, addressSelector);
        }
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener nameInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.name
            java.lang.String viewModelName = TextViewBindingAdapter.getTextString(nameInput);
            // viewModel
            ShippingFormListener viewModel = deliveryAddress;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModel.onNameChanged(viewModelName);
            }
        }
    };
    private InverseBindingListener postcodeInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.postcode
            java.lang.String viewModelPostcode = TextViewBindingAdapter.getTextString(postcodeInput);
            // viewModel
            ShippingFormListener viewModel = deliveryAddress;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModel.onPostcodeChanged(viewModelPostcode);
            }
        }
    };
    private InverseBindingListener phoneInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.phone
            java.lang.String viewModelPhone = TextViewBindingAdapter.getTextString(phoneInput);
            // viewModel
            ShippingFormListener viewModel = deliveryAddress;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModel.onPhoneChanged(viewModelPhone);
            }
        }
    };
    private InverseBindingListener streetNumberInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.streetNumber
            java.lang.String viewModelStreetNumber = TextViewBindingAdapter.getTextString(streetNumberInput);
            // viewModel
            ShippingFormListener viewModel = deliveryAddress;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModel.onStreetNumberChanged(viewModelStreetNumber);
            }
        }
    };
    /**
     * The city edit calls setCity directly on the DeliveryAddress instead of a
     * ShippingFormListener callback.
     */
    private InverseBindingListener cityInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.city
            java.lang.String viewModelCity = TextViewBindingAdapter.getTextString(cityInput);
            // viewModel
            DeliveryAddress viewModel = deliveryAddress;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setCity(viewModelCity);
            }
        }
    };
    private InverseBindingListener streetInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.street
            java.lang.String viewModelStreet = TextViewBindingAdapter.getTextString(streetInput);
            // viewModel
            ShippingFormListener viewModel = deliveryAddress;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModel.onStreetChanged(viewModelStreet);
            }
        }
    };

    /**
     * Returns true while any of the three bits still waits for executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets exactly 0x4, which lies inside the 0x4, 0x5 and 0x6 masks, so the next pass runs every
     * block.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    // Instantiate and set fields.
    private ShippingDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are no local fields to observe. Slots 17, 18, 15 and 16 (button_cancel,
        // button_submit, field_container and text_title in the id table) go to the base class.
        // Those views were found by id rather than by binding tag, so their tags are not cleared
        // below.
        super(bindingComponent, root, 0
            , (CustomFontTextView) bindings[17]
            , (CustomFontTextView) bindings[18]
            , (LinearLayout) bindings[15]
            , (CustomFontTextView) bindings[16]
            );
        this.scrollView = (ScrollView) bindings[0];
        // Clearing the tags on slots 0 to 14 removes the binding tags that mapBindings matched.
        this.scrollView.setTag(null);
        this.nameLayout = (TextInputLayout) bindings[1];
        this.nameLayout.setTag(null);
        this.nameInput = (TextInputEditText) bindings[10];
        this.nameInput.setTag(null);
        this.postcodeLayout = (TextInputLayout) bindings[11];
        this.postcodeLayout.setTag(null);
        this.postcodeInput = (CustomTextInputEditText) bindings[12];
        this.postcodeInput.setTag(null);
        this.phoneLayout = (TextInputLayout) bindings[13];
        this.phoneLayout.setTag(null);
        this.phoneInput = (CustomTextInputEditText) bindings[14];
        this.phoneInput.setTag(null);
        this.streetNumberInput = (TextInputEditText) bindings[2];
        this.streetNumberInput.setTag(null);
        this.streetNumberLayout = (TextInputLayout) bindings[3];
        this.streetNumberLayout.setTag(null);
        this.cityInput = (TextInputEditText) bindings[4];
        this.cityInput.setTag(null);
        this.streetLayout = (TextInputLayout) bindings[5];
        this.streetLayout.setTag(null);
        this.countryInput = (TextInputEditText) bindings[6];
        this.countryInput.setTag(null);
        this.streetInput = (TextInputEditText) bindings[7];
        this.streetInput.setTag(null);
        this.cityLayout = (TextInputLayout) bindings[8];
        this.cityLayout.setTag(null);
        this.extraInput = (TextInputEditText) bindings[9];
        this.extraInput.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, which attaches the validators and watchers and fills the
        // inputs from any address already set.
        invalidateAll();
    }

}
