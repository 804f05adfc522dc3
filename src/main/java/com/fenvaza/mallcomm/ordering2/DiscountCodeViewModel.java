/*
 * Holds the discount applied to the current basket's order and a flag saying whether one is set,
 * both exposed as LiveData. The constructor makes the flag follow the discount through a permanent
 * observer, then seeds the discount from the order. showDiscountDialog opens a dialog where the
 * user types a code. The code goes to the discount API, and on success the result is stored on the
 * order and the dialog closes. On failure an error text is shown. Either way the discount LiveData
 * is re-published from the order, so the two stay in step.
 */
package com.fenvaza.mallcomm.ordering2;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.dialogs.DialogUtils;
import com.fenvaza.mallcomm.ordering.OrderApi;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.features.ordering.core.models.status.Discount;

import androidx.core.util.ObjectsCompat;

public class DiscountCodeViewModel extends OrderingBaseViewModel {

    private final MutableLiveData<Boolean> hasDiscount;
    private final MutableLiveData<Discount> appliedDiscount;

    public DiscountCodeViewModel(OrderingContext context) {
        super(context);

        hasDiscount = new MutableLiveData<>();
        appliedDiscount = new MutableLiveData<>();
        // The observer is registered before the first setValue, so the seeded discount already
        // produces a flag. The flag is posted rather than set, so it only gets its value later on
        // the main thread; a null discount yields false.
        appliedDiscount.observeForever((discount) -> hasDiscount.postValue(discount != null));
        appliedDiscount.setValue(context.getBasket().getOrder().getAppliedDiscount());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && DiscountCodeViewModel.class == o.getClass()) {
            DiscountCodeViewModel vm = (DiscountCodeViewModel)o;
            // Only the current values of the two LiveData are compared, not the context. Right
            // after construction the flag may still be unset because it is posted, so two freshly
            // built models can differ from ones that have settled.
            return ObjectsCompat.equals(hasDiscount.getValue(), vm.getHasDiscount().getValue()) && ObjectsCompat.equals(appliedDiscount.getValue(), vm.appliedDiscount.getValue());
        }
        else {
            return false;
        }
    }

    @Override
    public int getTitleRes() {
        return 0;
    }

    @Override
    public int hashCode() {
        // Uses the same two values as equals, so equal models hash alike.
        return ObjectsCompat.hash(hasDiscount.getValue(), appliedDiscount.getValue());
    }

    public LiveData<Discount> getDiscount() {
        return appliedDiscount;
    }

    public LiveData<Boolean> getHasDiscount() {
        return hasDiscount;
    }

    public void showDiscountDialog() {
        final MainActivity context = MainActivity.getInstance();
        if (context != null) {
            final Dialog dialog = DialogUtils.createDialog(context);
            // Back presses and outside taps are ignored; the dialog closes only after a successful
            // code or through the cancel button.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            View view = DialogUtils.inflateView(context, dialog, R.layout.dialog_discount_code);
            final TextView subtitleOutput = view.findViewById(R.id.text_subtitle);
            final EditText input = view.findViewById(R.id.edit_code);
            final TextView textOutput = view.findViewById(R.id.text_error);
            view.findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String value = input.getText().toString();
                        // Only plain spaces are removed, so " AB 12 " becomes "AB12" while tabs
                        // stay. A code made only of spaces ends up empty and sends no request.
                        value = value.replace(" ", "");
                        if (value.length() > 0) {
                            OrderApi.DiscountLoader.apply(getOrderingContext(), value).enqueue(discountApiResponse -> {
                                if (discountApiResponse.isSuccess()) {
                                    Discount discount = discountApiResponse.getValue();
                                    // The order keeps the authoritative discount; the LiveData
                                    // below is refreshed from it rather than from the response.
                                    getOrderingContext().getBasket().getOrder().setAppliedDiscount(discount);
                                    dialog.cancel();
                                    dialog.dismiss();
                                }
                                else {
                                    textOutput.setText(R.string.ordering_discount_error);
                                }
                                // Runs on both branches, so after a failure observers get the
                                // discount the order still holds, which is unchanged.
                                appliedDiscount.postValue(getOrderingContext().getBasket().getOrder().getAppliedDiscount());
                            });
                        }
                    }
                    catch (Exception ex) {
                        MallcommApplication.reportException(ex);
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
