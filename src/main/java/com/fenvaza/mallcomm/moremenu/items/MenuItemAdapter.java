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
import com.fenvaza.mallcomm.stream.config.MenuItem2;
import com.fenvaza.mallcomm.stream.config.MenuSection;
import com.fenvaza.mallcomm.stream.config.MenuTarget;

import e.b.a.a.a.f.a;

/**
 * Expandable list of menu sections and their items.
 */
public class MenuItemAdapter extends a<MenuItemHolder, MenuItemHolder> {

    private MenuData menu;

    public MenuItemAdapter() {
        super();
        g0(true);
    }

    @Override
    public int F() {

        if (menu != null) {
            // Group and child counts assume that menu.sections is non-null.
            return menu.sections.size();
        } else {
            return 0;
        }
    }

    @Override
    public int i(int section) {
        if (menu != null) {
            return menu.sections.get(section).getItemCount();
        } else {
            return 0;
        }
    }

    @Override
    public boolean A(int section) {
        return true;

    }

    @Override
    public void z(MenuItemHolder holder, int section, int itemPosition, int viewType) {

        // Items that are missing or out of range are skipped, leaving the recycled row as it was.
        if (menu != null) {
            MenuSection menuSection = menu.getSection(section);
            if (menuSection != null) {

                final MenuItem2 item = menuSection.getItem(itemPosition);
                if (item != null) {

                    holder.titleView.setText(item.getLabel().getText());
                    holder.titleView.setTextColor(item.getTextColour());
                    AppCompatImageView iconView = (AppCompatImageView) holder.itemContainer.findViewById(R.id.icon);
                    IconUtils.loadIcon(AppHelper.getImageUrl(item.getIcon()), iconView, item.getIconColour());

                    holder.itemContainer.setOnClickListener((view) -> {

                        Logger.log("ADAPTER", "action for: " + item.getLabel().getText());
                        item.performAction(MenuTarget.MORE_MENU.toRequest());
                    });
                    final int badgeCount = item.getBadgeCount();
                    holder.badgeFrame.setBadge(badgeCount, item.getVisibility());
                }
            }
        }
    }

    @Override
    public void h(MenuItemHolder holder, int groupPosition, int viewType) {
        if (menu != null) {

            // Unlike child binding, this indexes sections directly without checking for null.
            MenuSection section = menu.sections.get(groupPosition);
            holder.titleView.setText(section.getLabel().getText());
            holder.titleView.setTextColor(section.getTextColour());
            holder.separatorLine.setBackgroundColor(menu.style.backgroundColour);

            final int badgeCount = section.getBadgeCount();
            holder.badgeFrame.setBadge(badgeCount, section.getVisibility());
        }
    }

    @Override
    public boolean D(MenuItemHolder holder, int section, int itemPosition, int viewType, boolean expanded) {
        return true;
    }

    @Override
    public MenuItemHolder m(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_child, parent, false);
        return new MenuItemHolder(view);
    }

    @Override
    public MenuItemHolder o(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_group_header, parent, false);
        return new MenuItemHolder(view);
    }

    @Override
    public long p(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long B(int groupPosition, int childPosition) {
        // Ids stay unique only while a section has fewer than 1000 items; for example, group 2
        // item 5 gives 2005.
        return (1000 * groupPosition) + childPosition;
    }

    /**
     * Replaces the menu and refreshes the whole list.
     */
    public void setMenu(final MenuData menu) {
        Logger.log("ADAPTER", "update");
        this.menu = menu;
        N();
    }
}
