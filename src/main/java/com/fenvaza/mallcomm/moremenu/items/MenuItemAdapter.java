/*
 * Feeds the nested menu list: each MenuSection in the MenuData is a group and each of its
 * MenuItems is a child. Both rows use MenuItemHolder, inflated from different layouts. setMenu
 * swaps the data and redraws; until it is called every count is zero and binding does nothing.
 * Child rows get a click listener that runs the item's action with the more menu as origin, and
 * both kinds of row show a badge from the model's count and visibility.
 */
package com.fenvaza.mallcomm.moremenu.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.IconUtils;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.stream.config.MenuData;
import com.fenvaza.mallcomm.stream.config.MenuItem;
import com.fenvaza.mallcomm.stream.config.MenuSection;
import com.fenvaza.mallcomm.stream.config.MenuTarget;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;

/**
 * Expandable list of menu sections and their items.
 */
public class MenuItemAdapter extends AbstractExpandableItemAdapter<MenuItemHolder, MenuItemHolder> {

    private MenuData menu;

    public MenuItemAdapter() {
        super();
        // The stable ids come from getGroupId and getChildId below, and both are derived from
        // positions.
        setHasStableIds(true);
    }

    @Override
    public int getGroupCount() {

        if (menu != null) {
            return menu.sections.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getChildCount(int section) {
        if (menu != null) {
            return menu.sections.get(section).getItemCount();
        } else {
            return 0;
        }
    }

    @Override
    public boolean getInitialGroupExpandedState(int section) {
        // Every section starts expanded. This also sets the nested list's first layout, because
        // its expansion manager starts with no saved state.
        return true;

    }

    @Override
    public void onBindChildViewHolder(MenuItemHolder holder, int section, int itemPosition, int viewType) {

        if (menu != null) {
            // The section and item are fetched with null checks; if either is missing, the holder
            // keeps its previous contents.
            MenuSection menuSection = menu.getSection(section);
            if (menuSection != null) {

                final MenuItem item = menuSection.getItem(itemPosition);
                if (item != null) {

                    holder.titleView.setText(item.getText().getTitle());
                    holder.titleView.setTextColor(item.getTextColour());
                    // The icon view is looked up on each bind rather than held by MenuItemHolder.
                    AppCompatImageView iconView = (AppCompatImageView) holder.itemContainer.findViewById(R.id.icon);
                    IconUtils.loadIcon(AppHelper.getImageUrl(item.getIconName()), iconView, item.getIconColour());

                    holder.itemContainer.setOnClickListener((view) -> {

                        Logger.log("ADAPTER", "action for: " + item.getText().getTitle());
                        item.performAction(MenuTarget.MORE_MENU.toRequest());
                    });
                    final int badgeCount = item.getBadgeCount();
                    holder.badgeFrame.setBadge(badgeCount, item.getVisibility());
                }
            }
        }
    }

    @Override
    public void onBindGroupViewHolder(MenuItemHolder holder, int groupPosition, int viewType) {
        if (menu != null) {

            MenuSection section = menu.sections.get(groupPosition);
            holder.titleView.setText(section.getText().getTitle());
            holder.titleView.setTextColor(section.getTextColour());
            holder.separatorLine.setBackgroundColor(menu.style.backgroundColour);

            final int badgeCount = section.getBadgeCount();
            holder.badgeFrame.setBadge(badgeCount, section.getVisibility());
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(MenuItemHolder holder, int section, int itemPosition, int viewType, boolean expanded) {
        // Expanding or collapsing is allowed for every group.
        return true;
    }

    @Override
    public MenuItemHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_child, parent, false);
        return new MenuItemHolder(view);
    }

    @Override
    public MenuItemHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_group_header, parent, false);
        return new MenuItemHolder(view);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids pack the section and the position, e.g. section 2 item 5 gives 2005; they stay
        // distinct while each section has fewer than 1000 items.
        return (1000 * groupPosition) + childPosition;
    }

    public void setMenu(final MenuData menu) {
        Logger.log("ADAPTER", "update");
        // notifyDataSetChanged rebinds every row, so the counts and contents follow the new menu.
        this.menu = menu;
        notifyDataSetChanged();
    }
}
