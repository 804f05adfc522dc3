/*
 * Picks the icons and colours of the favourite star, defaulting to the star drawables and the
 * favourites colour resources.
 */
package com.fenvaza.mallcomm.items.views;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.CentreConfig;
import com.fenvaza.mallcomm.stream.StreamItem;

public class FavouriteStarStyle extends StarIconStyle {
    public FavouriteStarStyle() {
        this(R.drawable.star, R.drawable.star_full, MallcommApplication.getColorResource(R.color.favouritesStarColor), MallcommApplication.getColorResource(R.color.favouritesStarFullColor));
    }

    public FavouriteStarStyle(int normalColor, int fullColor) {
        this(R.drawable.star, R.drawable.star_full, normalColor, fullColor);
    }

    public FavouriteStarStyle(int normalIcon, int fullIcon, int normalColor, int fullColor) {
        super(normalIcon, fullIcon, normalColor, fullColor);
    }

    /**
     * With favourites enabled and a row colour other than -1, the normal and full colours both
     * become the row colour. Otherwise, including when favourites are off, the default colours
     * apply.
     */
    public static FavouriteStarStyle forItem(Category category, StreamItem item) {
        if(category.getCentreConfig().isFavouritesEnabled()) {
            int fullColor = item.getRowColour();
            if(fullColor != -1) return new FavouriteStarStyle(fullColor, fullColor);
        }
        return new FavouriteStarStyle();
    }

    public static FavouriteStarStyle forPlaceholder(CentreConfig config) {
        // The config is not read; placeholders always get the default style.
        return new FavouriteStarStyle();
    }
}
