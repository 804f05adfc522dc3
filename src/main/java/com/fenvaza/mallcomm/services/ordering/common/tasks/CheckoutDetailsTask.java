/*
 * A Runnable that checks the saved address's region against the store's delivery regions, then
 * queues a request that stores the details for the feature. Failures are only logged. Instances
 * come from create, and nothing is checked or sent until run is called.
 */
package com.fenvaza.mallcomm.services.ordering.common.tasks;

import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.features.ordering.core.models.checkout.DeliveryRegion;
import com.fenvaza.mallcomm.features.ordering.core.models.checkout.OrderAdditions;
import com.fenvaza.mallcomm.ordering.OrderApi;
import com.fenvaza.mallcomm.services.ordering.common.details.CheckoutDetails;

/**
 * Saves the customer's checkout details for a feature in the background, so the next checkout
 * starts from them. Details whose region the store does not deliver to are not saved.
 */
public class CheckoutDetailsTask implements Runnable {
    private final String feature;
    private final OrderAdditions additions;
    private final CheckoutDetails details;

    private CheckoutDetailsTask(String feature, OrderAdditions additions, CheckoutDetails details) {
        this.feature = feature;
        this.additions = additions;
        this.details = details;
    }

    public static CheckoutDetailsTask create(String feature, OrderAdditions additions, CheckoutDetails details) {
        return new CheckoutDetailsTask(feature, additions, details);
    }

    @Override
    public void run() {
        String region = details.getAddress().getRegionCode();
        // The region check applies only when the address has a region code and the store lists
        // regions; otherwise the details are stored without a check. For example, region "X" with
        // an empty region list is still saved.
        if (region != null && additions != null && !additions.getRegions().isEmpty()) {
            DeliveryRegion known = additions.findRegion(region);
            if (known == null) {
                Logger.warn("CheckoutDetailsTask", "Region " + region + " is not delivered to");
                return;
            }
        }
        // The request is queued, so run returns before the reply arrives, and no result reaches
        // the caller.
        OrderApi.BasketLoader.storeCheckoutDetails(feature, details).enqueue(response -> {
            if (!response.isSuccess()) {
                Logger.warn("CheckoutDetailsTask", "Checkout details could not be stored");
            }
        });
    }
}
