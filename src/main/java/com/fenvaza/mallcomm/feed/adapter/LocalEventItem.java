/*
 * Shows a local as a starrable list row. Its favourite supplier finds the stored favourite for
 * this position and local, or makes an unsaved one. With no read supplier, the row is never marked
 * read. A CentreConfig built from the local and category feeds the star view. Search matches the
 * local's name, tag filters match only when none is set, and the row id is the local's id.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.fenvaza.mallcomm.DataBaseWithORM.DBFavourite;
import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.data.search.SearchTextUtils;
import com.fenvaza.mallcomm.items.detail.ItemEvent;
import com.fenvaza.mallcomm.items.views.FavouriteStarStyle;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.CentreConfig;
import com.fenvaza.mallcomm.stream.CentreInfo;

/**
 * A list row for a local (a store): its card shows the logo, the store name and the category,
 * it can be starred, and a tap opens the store details.
 */
public class LocalEventItem extends BaseItemViewModel {
    public final CentreInfo local;
    public final CentreConfig centre;

    public LocalEventItem(final int position, final Category category, final CentreInfo local) {
        // Falls back to a new favourite built from position, category id (0 without a category)
        // and local, so the star toggle always has an object to save or delete.
        super(position, category, () -> {
            DBFavourite favourite = DBFavourite.find(position, local);
            return favourite != null ? favourite : new DBFavourite(position, category != null ? category.id : 0, local);
        }, null);
        this.local = local;
        // The category title is the subtitle, or empty without a category. Favourites are enabled
        // when there is no category, otherwise by the category's centre config.
        this.centre = new CentreConfig(local.id, local.name, local.logo,
                category != null ? category.title : "",
                category == null || category.getCentreConfig().isFavouritesEnabled());
    }

    public String getTitle() {
        return local.name;
    }

    public void onItemClick() {
        ItemEvent.openLocal(new ClickEvent(), local.name, category, local);
    }

    @Override
    public boolean hasTag(String filter) {
        // Only a null filter matches, so a local row drops out whenever a tag filter is applied.
        return filter == null;
    }

    @Override
    public boolean matches(String constraint) {
        // A null constraint matches every local; otherwise only the local's name is searched.
        return constraint == null || SearchTextUtils.containsText(local.name, constraint);
    }

    @Override
    public int getCount() {
        // The local's id, which is also this row's id through getId().
        return local.getId();
    }

    @Override
    public FavouriteStarStyle createView() {
        return FavouriteStarStyle.forPlaceholder(centre);
    }
}
