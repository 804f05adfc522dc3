/*
 * Holds an immutable summary of a content source: a local id, a centre name, an image URL, a
 * category name and a favourites flag. It is built either field by field or from an account, and
 * is read through the public fields or the three getters.
 */
package com.fenvaza.mallcomm.stream;

/**
 * A short summary of where content comes from: the local (id), its centre and image, and whether
 * favourites are on. Built for the active account (the profile summary) or for a single local.
 */
public class CentreConfig {
    public final int id;
    public final String centreName;
    public final String imageUrl;
    public final String categoryName;
    private final boolean favouritesEnabled;

    /**
     * The summary of the signed-in profile's active account; the id is its local id.
     */
    public CentreConfig(Profile profile, Account account) {
        // The account supplies every value: localId becomes the id, logoUrl becomes the image, and
        // the account's own getName() becomes the category name.
        this(account.localId, account.centreName, account.logoUrl, account.getName(), account.favouritesEnabled);
    }

    public CentreConfig(int id, String centreName, String imageUrl, String categoryName, boolean favouritesEnabled) {
        this.id = id;
        this.centreName = centreName;
        this.imageUrl = imageUrl;
        this.categoryName = categoryName;
        this.favouritesEnabled = favouritesEnabled;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the centre name, not categoryName; read categoryName directly to get the category.
     */
    public String getName() {
        return centreName;
    }

    public boolean isFavouritesEnabled() {
        return favouritesEnabled;
    }
}
