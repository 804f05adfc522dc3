/*
 * Drives the choice between collection and delivery at checkout, and the dialog for the delivery
 * address. Static helpers attach region and postcode pickers, field validators and price-column
 * width syncing to views. The instance exposes the collection price, the delivery price, an
 * address summary and the delivery choice as LiveData. A true delivery choice opens the address
 * dialog through an observer set in the constructor, when the checkout's delivery needs an
 * address. The dialog saves the address only when every validator-tagged field passes. The
 * delivery price follows Order events while it is observed.
 */
package com.fenvaza.mallcomm.ordering2;

import android.app.Dialog;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputLayout;
import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.databinding.ShippingDialogBindingBase;
import com.fenvaza.mallcomm.dialogs.DialogUtils;
import com.fenvaza.mallcomm.dialogs.SearchableDialogs;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.features.ordering.core.models.basket.Order;
import com.fenvaza.mallcomm.features.ordering.core.models.checkout.Checkout;
import com.fenvaza.mallcomm.features.ordering.core.models.checkout.DeliveryAddress;
import com.fenvaza.mallcomm.features.ordering.core.models.checkout.DeliveryPostcode;
import com.fenvaza.mallcomm.features.ordering.core.models.checkout.DeliveryRegion;
import com.fenvaza.mallcomm.features.ordering.core.models.checkout.DeliveryType;
import com.fenvaza.mallcomm.features.ordering.core.models.checkout.OrderAdditions;
import com.fenvaza.mallcomm.stream.Money;
import com.fenvaza.mallcomm.prelogin.fields.FieldValidator;
import com.fenvaza.mallcomm.prelogin.fields.PatternValidators;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShippingViewModel extends OrderingBaseViewModel {

    /**
     * Pairs the address being edited with the checkout options. Its pickers write the chosen
     * item's name into the field and its code and name into the address.
     */
    public static class AddressSelector {
        private DeliveryAddress address;
        private OrderAdditions options;

        public AddressSelector(DeliveryAddress address, OrderAdditions options) {
            this.address = address;
            this.options = options;
        }

        void showRegionPicker(EditText text) {
            List regions = options.getRegions();
            // An empty region list opens no picker.
            if (regions.size() > 0) {
                SearchableDialogs.showSearchableDialog(text.getContext(), regions, new SearchableDialogs.SearchableItemProvider<DeliveryRegion>() {
                    @Override
                    public String getText(DeliveryRegion item) {
                        return item.getName();
                    }

                    @Override
                    public void onItemSelected(Dialog dialog, DeliveryRegion item) {
                        text.setText(item.getName());
                        // The field shows only the name, while the address keeps both code and
                        // name.
                        address.setRegion(item.getCode(), item.getName());
                        dialog.dismiss();
                    }

                    @Override
                    public CharSequence getTitle() {
                        return text.getHint();
                    }
                });
            }
        }

        void showPostcodePicker(EditText text) {
            // A region must be chosen first. With no region, a code not found in the options, or a
            // region with fewer than two postcodes, tapping does nothing; for example, a region
            // with one postcode opens no picker.
            String region = address.getRegionCode();
            if (region != null) {
                DeliveryRegion value = options.findRegion(region);
                if (value != null) {
                    List postcodes = value.getPostcodes();
                    if (postcodes.size() > 1) {
                        SearchableDialogs.showSearchableDialog(text.getContext(), postcodes, new SearchableDialogs.SearchableItemProvider<DeliveryPostcode>() {
                            @Override
                            public String getText(DeliveryPostcode item) {
                                return item.getName();
                            }

                            @Override
                            public void onItemSelected(Dialog dialog, DeliveryPostcode item) {
                                text.setText(item.getName());
                                address.setPostcode(item.getCode(), item.getName());
                                dialog.dismiss();
                            }

                            @Override
                            public CharSequence getTitle() {
                                return text.getHint();
                            }
                        });
                    }
                }
            }
        }
    }

    public static void bindRegionClick(TextInputLayout field, final AddressSelector selector) {
        final EditText text = field.getEditText();
        if (text != null) {
            // Both the layout and its edit text get the listener, so a tap on either opens the
            // picker; a layout without an edit text gets nothing.
            field.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selector.showRegionPicker(text);
                }
            });
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selector.showRegionPicker(text);
                }
            });
        }
    }

    public static void bindPostcodeClick(TextInputLayout field, final AddressSelector selector) {
        final EditText text = field.getEditText();
        if (text != null) {
            // Same wiring as bindRegionClick, opening the postcode picker instead.
            field.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selector.showPostcodePicker(text);
                }
            });
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selector.showPostcodePicker(text);
                }
            });
        }
    }

    public static void attachRequiredValidator(final TextInputLayout layout, String fieldName) {
        EditText text = layout.getEditText();
        if (text != null) {
            FieldValidator validator = new FieldValidator() {
                @Override
                public boolean validate(String value)
                {
                    // Any non-empty text passes and clears the error; only empty or null text
                    // shows the required-field error.
                    if (value != null && value.length() != 0) {
                        layout.setError(null);
                        return true;
                    }
                    else {
                        layout.setError(MallcommApplication.getStringResource(R.string.error_field_required));
                        return false;
                    }
                }
            };
            // The validator is kept as the edit text's plain tag, which is where
            // showShippingDialog looks for it on submit. Replacing that tag drops the field from
            // the submit check.
            text.setTag(validator);
            text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Validating on every change makes the error appear and clear while the user
                    // types.
                    validator.validate(s != null ? s.toString() : null);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    public static void attachPostcodeValidator(final TextInputLayout layout, String fieldName) {
        final EditText text = layout.getEditText();
        if (text != null) {
            FieldValidator validator = new FieldValidator() {
                FieldValidator pattern = PatternValidators.forPatterns(new String[]{"99-999"});

                @Override
                public boolean validate(String value)
                {
                    // Empty input and input that fails the pattern get different messages; only
                    // input that is both non-empty and matching clears the error.
                    if (value == null || value.length() == 0) {
                        layout.setError("Please enter your postcode");
                        return false;
                    }
                    else if (!pattern.validate(value)) {
                        layout.setError("Please enter a valid postcode (XX-XXX)");
                        return false;
                    }
                    else {
                        layout.setError(null);
                        return true;
                    }
                }
            };
            // Stored the same way as the required validator, so submit checks this field too.
            text.setTag(validator);
            text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    validator.validate(s != null ? s.toString() : null);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Insert the hyphen after the first two characters and keep the cursor at the end
                    String postcode = s.toString();
                    // Typing "123" becomes "12-3" with the cursor at the end. setText fires the
                    // watcher again, but the new text has a hyphen, so it is not changed again.
                    // Text with a hyphen anywhere, such as "1-23", is left as it is.
                    if (!postcode.contains("-") && postcode.length() > 2) {
                        text.setText(postcode.substring(0, 2) + "-" + postcode.substring(2));
                        Selection.setSelection(text.getText(), text.getText().length());
                    }
                }
            });
        }
    }

    /**
     * Keeps the collection and delivery price views equally wide by growing the narrower one to
     * the wider one whenever the delivery view is laid out.
     */
    public static void syncPriceColumnWidths(final ViewGroup container, final ShippingViewModel viewModel) {
        final View first = container.findViewById(R.id.collection_price);
        final View second = container.findViewById(R.id.delivery_price);
        if (first != null && second != null) {
            // The listener is kept as a tag so it is only attached once
            Object tag = second.getTag(R.id.collection_price);
            // The key is the collection price id, but the tag sits on the delivery view.
            if (tag instanceof View.OnLayoutChangeListener) {
                return;
            }
            View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The first view's layout width is compared, and it may be a negative constant
                    // such as WRAP_CONTENT (-2). For example, if the first view wraps and the
                    // delivery view is 80px wide, the first view is fixed at 80px.
                    if (first.getLayoutParams().width < second.getWidth()) {
                        first.getLayoutParams().width = second.getWidth();
                        first.requestLayout();
                    }
                    else if (second.getWidth() < first.getWidth()) {
                        second.getLayoutParams().width = first.getWidth();
                        second.requestLayout();
                    }
                }
            };
            second.addOnLayoutChangeListener(listener);
            second.setTag(R.id.collection_price, listener);
        }
    }

    private MutableLiveData<String> collectionPrice = new MutableLiveData<>();
    private MutableLiveData<CharSequence> addressSummary = new MutableLiveData<>();
    /** Registered for Order events while the price is shown; it is brought up to date on each return. */
    private MutableLiveData<String> deliveryPrice = new MutableLiveData<String>() {
        @Override
        protected void onActive() {
            super.onActive();
            // The basket's order is read at once, so a basket must be set whenever this price is
            // observed.
            setValue(formatShippingPrice(getBasket().getOrder()));
            setSubscribed(true);
        }

        @Override
        protected void onInactive() {
            super.onInactive();
            setSubscribed(false);
        }
    };
    private MutableLiveData<Boolean> deliverySelected = new MutableLiveData<>(false);
    private Checkout checkout;

    public ShippingViewModel(OrderingContext context) {
        super(context);
        this.checkout = context.getBasket().getOrder().getCheckout();
        // The value is seeded before observeForever. LiveData hands the current value to a new
        // observer at once, so when delivery is already chosen and an address is needed, the
        // dialog opens during construction.
        deliverySelected.setValue(checkout.getDeliveryType() == DeliveryType.delivery);
        deliverySelected.observeForever(value -> {
            // Every true value, including a repeated one from selectDelivery, opens the dialog
            // again.
            if (value && checkout.getDelivery().isAddressRequired()) {
                showShippingDialog();
            }
        });
        addressSummary.setValue(checkout.getSubtitle());
        // Uses the same " Free" text, with its leading space, that formatShippingPrice returns for
        // a zero price.
        collectionPrice.setValue(" Free");
        // postValue posts the value rather than setting it directly, so it is applied later on the
        // main thread.
        deliveryPrice.postValue(this.formatShippingPrice(context.getBasket().getOrder()));
    }

    @Override
    public int getTitleRes() {
        return 0;
    }

    public String formatShippingPrice(Order order) {
        Money price = order.getShippingPrice();
        if (price.isZero()) {
            // A zero price gives " Free"; any other price gives "+" followed by the formatted
            // amount.
            return " Free";
        }
        else {
            return "+" + price.format();
        }
    }

    public MutableLiveData<String> getCollectionPrice() {
        return collectionPrice;
    }

    public MutableLiveData<CharSequence> getAddressSummary() {
        return addressSummary;
    }

    public MutableLiveData<String> getDeliveryPrice() {
        return deliveryPrice;
    }

    public MutableLiveData<Boolean> getDeliverySelected() {
        return deliverySelected;
    }

    /**
     * Runs on a background thread, so the price is posted with postValue rather than set with
     * setValue.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(Order order) {
        if (order != null && getOrderId() == order.getId()) {
            // Only the price reacts to order events; the address summary and the delivery choice
            // are left as they are.
            if (getBasket().getId().equals((order.getBasketId()))) {
                deliveryPrice.postValue(this.formatShippingPrice(order));
            }
        }
    }

    public void selectCollect() {
        // The order is changed immediately, but the summary and the choice are posted, so
        // observers see them on a later main-thread pass.
        getOrderingContext().getBasket().getOrder().setDeliveryType(DeliveryType.collect);
        addressSummary.postValue(checkout.getSubtitle());
        deliverySelected.postValue(false);
    }

    public void selectDelivery() {
        getOrderingContext().getBasket().getOrder().setDeliveryType(DeliveryType.delivery);
        addressSummary.postValue(checkout.getSubtitle());
        // Posting true reaches the constructor's observer, which opens the address dialog when the
        // delivery needs an address.
        deliverySelected.postValue(true);
    }

    public void showShippingDialog() {
        final MainActivity context = MainActivity.getInstance();
        if (context != null) {
            final Dialog dialog = DialogUtils.createDialog(context);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            ShippingDialogBindingBase binding = (ShippingDialogBindingBase)DialogUtils.inflateBinding(context, dialog, R.layout.dialog_shipping_address);
            DeliveryAddress address = checkout.getDelivery().getAddress();
            OrderAdditions options = getOrderingContext().getAdditions();
            // A single region is selected automatically
            if (options.getRegions().size() == 1) {
                DeliveryRegion region = options.getRegions().get(0);
                address.setRegion(region.getCode(), region.getName());
            }
            // The checkout's own address object goes to the binding and the selector, so picks
            // made in the dialog change it even if the dialog is then cancelled.
            binding.setViewModel(address);
            binding.setFormData(new AddressSelector(address, options));

            View view = binding.getRoot();
            final TextView subtitleOutput = view.findViewById(R.id.text_subtitle);
            final EditText input = view.findViewById(R.id.edit_code);
            final TextView textOutput = view.findViewById(R.id.text_error);
            final ViewGroup fields = view.findViewById(R.id.field_container);
            view.findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int errors = 0;
                    // Only direct children of the field container are checked. Every validator
                    // runs instead of stopping at the first failure, so all failing fields show
                    // their errors at once.
                    for (int index = 0; index < fields.getChildCount(); index ++) {
                        View field = fields.getChildAt(index);
                        if (field instanceof TextInputLayout) {
                            EditText editText = ((TextInputLayout)field).getEditText();
                            if (editText != null) {
                                Object tag = editText.getTag();
                                if (tag instanceof FieldValidator) {
                                    boolean result = ((FieldValidator)tag).validate(editText.getText().toString());
                                    if (!result) {
                                        errors++;
                                    }
                                }
                            }
                        }
                    }
                    if (errors == 0){
                        // The summary shown afterwards comes from the saved address, not from the
                        // checkout subtitle.
                        checkout.saveAddress(address);
                        addressSummary.postValue(address.getSummary());
                        dialog.cancel();
                        dialog.dismiss();
                    }
                }
            });
            view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
