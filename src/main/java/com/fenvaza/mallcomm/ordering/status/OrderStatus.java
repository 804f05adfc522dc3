/*
 * Maps order status strings to enum constants and turns each status into display text, a colour
 * and a labelled span. fromString parses incoming text and falls back to NULL, while
 * getValueOrNull turns NULL back into null for the reverse direction. getLabel combines a
 * localized prefix with getDisplayName and tints only the status part with getColor.
 */
package com.fenvaza.mallcomm.ordering.status;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MallcommApplication;

public enum OrderStatus {
    NULL,

    CREATED,

    EDITING,

    PAYMENT_PENDING,

    PAYMENT_COMPLETE,

    SENT,

    RECEIVED,

    PREPARING,

    COLLECTION_READY,

    DISPATCHED,

    DESPATCHED,

    CLOSED,

    ABANDONED,

    USER_DISPUTED,

    COMPLETE,

    ;

    public static OrderStatus fromString(String status) {
        // Handle null status
        if(status != null) {
            // Handle conversion exceptions
            try {
                // valueOf is exact and case-sensitive, so "preparing" throws, is reported, and
                // yields NULL.
                return valueOf(status);
            } catch(Exception e) {
                // Report error
                MallcommApplication.reportException(e);
            }
        }

        return NULL;
    }

    public String getValueOrNull() {
        // NULL becomes null instead of the text "NULL", so fromString and this method round-trip
        // an absent status.
        return this == NULL ? null : toString();
    }

    public String getDisplayName() {
        // CREATED, EDITING, SENT, RECEIVED, CLOSED, NULL and USER_DISPUTED (through default)
        // return their constant names unlocalized; the remaining statuses use string resources.
        switch (this) {
            case CREATED:
                return this.toString();
            case EDITING:
                return this.toString();
            case PAYMENT_PENDING:
                return MallcommApplication.getStringResource(R.string.order_status_PAYMENT_PENDING);
            case PAYMENT_COMPLETE:
                return MallcommApplication.getStringResource(R.string.order_status_PAYMENT_COMPLETE);
            case SENT:
                return this.toString();
            case RECEIVED:
                return  this.toString();
            case PREPARING:
                return MallcommApplication.getStringResource(R.string.order_status_PREPARING);
            case COLLECTION_READY:
                return MallcommApplication.getStringResource(R.string.order_status_COLLECTION_READY);
            case DISPATCHED:
            // Both spellings share one display string and, in getColor, one colour.
            case DESPATCHED:
                return MallcommApplication.getStringResource(R.string.order_status_DISPATCHED);
            case CLOSED:
                return  this.toString();
            case ABANDONED:
                return MallcommApplication.getStringResource(R.string.order_status_ABANDONED);
            case COMPLETE:
                return MallcommApplication.getStringResource(R.string.order_status_COMPLETE);
            case NULL:
            default:
                return this.toString();
        }
    }

    public int getColor() {
        switch (this) {
            case PAYMENT_COMPLETE:
                return Color.parseColor("#cd6133");
            case SENT:
                return Color.parseColor("#cd6133");
            case PREPARING:
                return Color.parseColor("#EFAB2B");
            case COLLECTION_READY:
                return Color.parseColor("#b33939");
            case DISPATCHED:
            case DESPATCHED:
                return Color.parseColor("#b33939");
            case ABANDONED:
                return Color.parseColor("#FF0000");
            case COMPLETE:
                return Color.parseColor("#218c74");
            case NULL:
            default:
                // Statuses with no case above, such as CREATED, EDITING, PAYMENT_PENDING,
                // RECEIVED, CLOSED and USER_DISPUTED, are shown in gray.
                return Color.GRAY;
        }
    }

    public CharSequence getLabel() {
        String prefix = MallcommApplication.getStringResource(R.string.order_status) + ": ";
        String orderStatus = prefix + getDisplayName();
        SpannableString pendingSS = new SpannableString(orderStatus);
        // The span starts at the prefix length, so only the status text is coloured: with a prefix
        // of "Status: " (8 characters) and SENT, characters 8 to 12 are tinted.
        pendingSS.setSpan(new ForegroundColorSpan(getColor()), prefix.length(), pendingSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return pendingSS;

    }
}
