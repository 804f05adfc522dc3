/*
 * Drives the outer account menu as an expandable list whose groups and children are chosen by view
 * type. With several accounts, group 0 is the profile header with one child row per account. Group
 * 1 is an empty header whose single child is the nested menu list. With one account, only that
 * second group exists. bindMenu stores the menu and the saved expand and scroll states, which each
 * bind of the MenuListHolder passes on. setListOpen flips the flag the header reads to pick its
 * arrow.
 */
package com.fenvaza.mallcomm.moremenu2;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.ImageLoader;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.moremenu.holders.ChildViewHolder;
import com.fenvaza.mallcomm.moremenu.holders.EmptyViewHolder;
import com.fenvaza.mallcomm.moremenu.holders.GroupViewHolder;
import com.fenvaza.mallcomm.moremenu.holders.MenuListHolder;
import com.fenvaza.mallcomm.moremenu.holders.ProfileHeaderHolder;
import com.fenvaza.mallcomm.moremenu.holders.StoreViewHolder;
import com.fenvaza.mallcomm.stream.Account;
import com.fenvaza.mallcomm.stream.model.config.Defaults;
import com.fenvaza.mallcomm.stream.config.MenuData;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;

public class AccountMenuAdapter extends AbstractExpandableItemAdapter<GroupViewHolder, ChildViewHolder> {
    private Context context;
    /**
     *
     * GroupList - account selection list.
     * ChildList - menu
     *
     */

    private MenuData menu;
    private Parcelable expandingState;
    private Parcelable swipingState;
    public boolean listOpen = false;

    /**
     * Read once when the adapter is built, so the group layout stays fixed for this adapter even
     * if the accounts change later.
     */
    private boolean multiAccount = ProfileHelper.isNotSingleAccount();

    private MenuListHolder menuListHolder;
    /**
     * Separator colour for the account rows; it follows the menu style once bindMenu receives a
     * menu.
     */
    private int backgroundColor = Defaults.DEFAULT_COLOUR;

    public AccountMenuAdapter(Context context) {
        super();
        setHasStableIds(true);

        this.context = context;
    }

    @Override
    public int getGroupCount() {

        if (multiAccount) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getChildCount(int groupPosition) {

        if (multiAccount) {
            if (groupPosition == 0) {
                ProfileHelper profileHelper = ProfileHelper.getInstance();
                // The account group is empty unless there are at least two accounts, e.g. 3
                // accounts give 3 rows and 1 gives 0.
                return profileHelper.accounts.size() > 1 ? profileHelper.accounts.size() : 0;
            } else if (groupPosition == 1) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (groupPosition == 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public boolean getInitialGroupExpandedState(int groupPosition) {

        // With several accounts, the account list starts collapsed and the menu group starts
        // expanded; a single account's only group starts expanded.
        return !multiAccount || groupPosition == 1;
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int groupPosition, int viewType) {

        // Only the profile header needs binding; the empty header of view type 1 has nothing to
        // show.
        if (viewType == 0) {
            ProfileHeaderHolder userHolder = (ProfileHeaderHolder)holder;
            if (menu != null && userHolder != null) {
                userHolder.bindHeader(menu, this);
            }
        }
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int groupPosition, int childPosition, int viewType) {

        if (viewType == 0) {
            StoreViewHolder storeHolder = (StoreViewHolder) holder;
            storeHolder.separatorLine.setBackgroundColor(backgroundColor);
            final ProfileHelper profileHelper = ProfileHelper.getInstance();
            // childPosition indexes ProfileHelper.accounts directly, which matches getChildCount
            // for group 0.
            final Account account = profileHelper.accounts.get(childPosition);
            storeHolder.titleView.setText(account.getName());
            Logger.log("LOGO", account.logoUrl);

            ImageLoader.getInstance().load(account.logoUrl).into(storeHolder.logoView);
            // The current account is matched on both id and type, and that row gets the selected
            // font.
            if (account.id == profileHelper.account.id &&
                    account.type == profileHelper.account.type) {
                storeHolder.titleView.setFontName(MallcommApplication.getStringResource(R.string.font_more_menu_account_selected));
            } else {
                storeHolder.titleView.setFontName(MallcommApplication.getStringResource(R.string.font_more_menu_account));
            }

            storeHolder.itemView.setOnClickListener((view) -> {
                // Tapping a row makes that account the current one through ProfileHelper.
                ProfileHelper.getInstance().saveAccount(account);
            });
        } else {
            MenuListHolder listHolder = (MenuListHolder) holder;
            listHolder.updateMenu(menu);
            // Rebinding reapplies the stored states, so the nested list keeps its expanded
            // sections and scroll position across rebinds.
            listHolder.restoreState(expandingState, swipingState);
        }
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_store, parent, false);
            return new StoreViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_list, parent, false);
            Logger.log("ADAPTER", "Store the menuListHolder.*");
            // Keeps the most recent MenuListHolder so getMenuListHolder can return it.
            menuListHolder = new MenuListHolder(view);
            return menuListHolder;
        }
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_header_main, parent, false);
            return new ProfileHeaderHolder(view);
        } else {
            View view = new View(context);
            return new EmptyViewHolder(view);
        }
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        if (!multiAccount) {
            // Shifting by one maps the single account's group 0 to view type 1, the same type as
            // the menu group in multi-account mode. For example, group 0 becomes type 1 with one
            // account but stays type 0 with several.
            return groupPosition + 1;
        } else {
            return groupPosition;
        }
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // Same shift as for groups, so children of the menu group always get view type 1 and
        // account rows get view type 0.
        if (!multiAccount) {
            return groupPosition + 1;
        } else {
            return groupPosition;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        if (!multiAccount) {
            // Same shift, so the menu group keeps id 1 in both modes.
            return groupPosition + 1;
        } else {
            return groupPosition;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just positions within their group.
        return childPosition;
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(GroupViewHolder holder, int groupPosition, int childPosition, int itemViewType, boolean isLastChild) {

        return true;
    }

    public void setListOpen(final boolean on) {
        listOpen = on;
        notifyDataSetChanged();
    }

    /**
     * Here swipingState comes before expandingState, the reverse of MenuListHolder.restoreState. A
     * null menu falls back to the default colour.
     */
    public void bindMenu(Context context, MenuData menu,
                         Parcelable swipingState, Parcelable expandingState) {
        this.menu = menu;
        this.expandingState = expandingState;
        this.swipingState = swipingState;
        if (menu != null) {
            this.backgroundColor = menu.style.backgroundColour;
        } else {
            this.backgroundColor = Defaults.DEFAULT_COLOUR;
        }

        // Rebinds every row so the header, the account rows and the menu list pick up the new
        // data.
        notifyDataSetChanged();

    }

    public MenuListHolder getMenuListHolder() {
        // Returns null until a menu list row has been created.
        return menuListHolder;
    }
}
