/*
 * Splits form input into one callback per address field, so a listener can follow each field on
 * its own.
 */
package com.fenvaza.mallcomm.common.form;

/**
 * Receives what the customer types into the delivery address form (dialog_shipping_address).
 */
public interface ShippingFormListener {
    void onNameChanged(String name);

    void onStreetChanged(String street);

    void onStreetNumberChanged(String streetNumber);

    void onPostcodeChanged(String postcode);

    void onPhoneChanged(String phone);
}
