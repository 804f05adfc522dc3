/*
 * Tracks whether one order message can still be disputed and lets the user send a dispute from a
 * confirmation dialog. canDispute is seeded from the message. After a successful dispute request
 * the order is reloaded, and the stored message and canDispute are replaced from the fresh result.
 * A failure of either request shows the response's display message as a toast.
 */
package com.fenvaza.mallcomm.ordering2;

import android.app.Dialog;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.databinding.DialogButtonsBindingBase;
import com.fenvaza.mallcomm.dialogs.DialogUtils;
import com.fenvaza.mallcomm.ordering.OrderApi;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.ordering.status.MessageModel;

public class DisputeViewModel extends OrderingBaseViewModel {
    private MessageModel order;
    private MutableLiveData<Boolean> canDispute = new MutableLiveData<>();

    public DisputeViewModel(OrderingContext context, MessageModel order) {
        super(context);
        this.order = order;
        this.canDispute.setValue(order.isDisputable());
    }

    @Override
    public int getTitleRes() {
        return 0;
    }

    private void refreshDispute() {
        OrderApi.BasketLoader.loadOrder(getOrderingContext(), order.getOrderId()).enqueue(response -> {
            if (response.isSuccess() && response.getValue() != null) {
                // Replacing the field means later dialogs bind the fresh order and later requests
                // use its id.
                order = response.getValue();
                // Posted, so observers receive the new flag on the main thread.
                canDispute.postValue(order.isDisputable());
            }
            else {
                // A successful response with no value lands here as well, showing whatever display
                // message it carries.
                getOrderingContext().showToast(response.getDisplayMessage());
            }
        });
    }

    /** Reports a problem with the order to the store, then follows its new state. */
    private void submitDispute() {
        OrderApi.BasketLoader.disputeOrder(getOrderingContext(), order.getOrderId()).enqueue(response -> {
            if (response.isSuccess()) {
                getOrderingContext().showSuccessToast(MallcommApplication.getStringResource(R.string.ordering_dispute_sent));
                refreshDispute();
            } else {
                getOrderingContext().showToast(response.getDisplayMessage());
            }
        });
    }

    public void showDisputeDialog() {
        final MainActivity context = MainActivity.getInstance();
        // Without an order or a live activity instance nothing is shown.
        if (this.order != null && context != null) {
            Dialog dialog = DialogUtils.createDialog(context);
            DialogButtonsBindingBase binding = (DialogButtonsBindingBase)DialogUtils.inflateBinding(context, dialog, R.layout.dialog_dispute_order);
            binding.setModel(order);
            View view = binding.getRoot();
            view.findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { submitDispute(); dialog.cancel(); dialog.dismiss(); }
            });
            view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { dialog.cancel(); dialog.dismiss(); }
            });
            dialog.show();
        }
    }

    public MutableLiveData<Boolean> getCanDispute() {
        return canDispute;
    }

}
