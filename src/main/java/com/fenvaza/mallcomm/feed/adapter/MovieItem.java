/*
 * Carries one film's row data: id, title, subtitle, poster URL and certificate. Tapping the row
 * posts an ItemSelectedEvent carrying this item on the default EventBus, and the certificate is
 * mapped to a badge drawable.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.core.Identifiable;
import com.fenvaza.mallcomm.events.items.ItemSelectedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A film showing at the centre's cinema (item_movie): title, subtitle (e.g. genre and running
 * time), poster and BBFC certificate; a tap selects it.
 */
public class MovieItem implements Identifiable {
    private final int id;
    private final String title;
    private final String imageUrl;
    private final String certificate;
    private final String subtitle;

    /**
     * The argument order is id, title, subtitle, imageUrl, certificate. Passing the poster URL
     * third would swap it with the subtitle.
     */
    public MovieItem(int id, String title, String subtitle, String imageUrl, String certificate) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.certificate = certificate;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Selects the film, so its showing times can be offered.
     */
    public void postItemEvent() {
        // Posts this item itself, so subscribers read the id and details from the event.
        EventBus.getDefault().post(new ItemSelectedEvent(this));
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The certificate badge, e.g. "12A" gives bbfc_12a; an unknown certificate gives bbfc_unknown.
     */
    public int getCertificateIcon() {
        // A null certificate takes the unknown badge before any string handling.
        if (certificate == null) {
            return R.drawable.bbfc_unknown;
        }
        // Upper-casing makes the match case-insensitive: "pg" and "12a" find bbfc_pg and bbfc_12a.
        // A value such as "R18" falls to bbfc_unknown.
        switch (certificate.toUpperCase()) {
            case "U":
                return R.drawable.bbfc_u;
            case "PG":
                return R.drawable.bbfc_pg;
            case "12":
                return R.drawable.bbfc_12;
            case "12A":
                return R.drawable.bbfc_12a;
            case "15":
                return R.drawable.bbfc_15;
            case "18":
                return R.drawable.bbfc_18;
            default:
                return R.drawable.bbfc_unknown;
        }
    }
}
