/*
 * Abstract binding for the delivery address dialog. The cancel button, submit button and field
 * container are kept as public fields. The concrete class receives the address through
 * setViewModel and the selection data through setFormData.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.features.ordering.core.models.checkout.DeliveryAddress;
import com.fenvaza.mallcomm.ordering2.ShippingViewModel.AddressSelector;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Base of the dialog_shipping_address binding: the delivery address form.
 */
public abstract class ShippingDialogBindingBase extends ViewDataBinding {

    public final CustomFontTextView buttonCancel;
    public final CustomFontTextView buttonSubmit;
    public final LinearLayout fieldContainer;
    /**
     * Null until a subclass assigns it.
     */
    protected DeliveryAddress deliveryAddress;
    protected AddressSelector addressSelector;

    protected ShippingDialogBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , CustomFontTextView buttonCancel
            , CustomFontTextView buttonSubmit
            , LinearLayout fieldContainer
            , CustomFontTextView textTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonCancel = buttonCancel;
        this.buttonSubmit = buttonSubmit;
        this.fieldContainer = fieldContainer;
    }

    /**
     * Takes a DeliveryAddress despite its name; the concrete binding decides how it is stored and
     * shown.
     */
    public abstract void setViewModel(DeliveryAddress deliveryAddress);

    public abstract void setFormData(AddressSelector addressSelector);
}
