/*
 * Shows the More menu as an expandable, swipeable RecyclerView list and keeps its open groups,
 * scroll position and nested list state across view rebuilds. onViewCreated builds the layout
 * manager and restores the expandable manager from the system bundle or from the fragment's last
 * saved bundle. It then wraps the menu adapter, binds any cached menu at once and requests a fresh
 * one. Each bind passes the saved nested swipe and expand states to the adapter and then calls
 * restoreState. onSaveInstanceState fills the fields that restoreState reads, and the group
 * listeners mirror group 0's open flag into the adapter.
 */
package com.fenvaza.mallcomm.moremenu;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.AlertDialogs;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.api.managers.ConfigManager;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.LoadCallback;
import com.fenvaza.mallcomm.stream.config.MenuData;
import com.fenvaza.mallcomm.stream.config.MenuTarget;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.moremenu2.AccountMenuAdapter;
import com.fenvaza.mallcomm.moremenu.holders.MenuListHolder;
import com.fenvaza.mallcomm.views.AvatarView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;

/*
 * More Menu Fragment
 *---------------------------------------------------------
 */
public class MoreMenuFragment extends BaseFragment implements RecyclerViewExpandableItemManager.OnGroupCollapseListener, RecyclerViewExpandableItemManager.OnGroupExpandListener
{
    /**
     * Wraps the expandable-wrapped adapter, so it sits outermost and is attached to the same
     * RecyclerView.
     */
    RecyclerViewSwipeManager wrapperAdapter;
    RecyclerViewExpandableItemManager expandableManager;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AccountMenuAdapter adapter;

    /**
     * Set in onSaveInstanceState and read by restoreState after every bind; they live on the
     * fragment instance, not only in the bundle.
     */
    Parcelable savedExpandableState;
    Parcelable savedLayoutState;
    /**
     * adapterStateFirst holds the nested list's expand state and adapterStateSecond its swipe
     * state; both go to the adapter on each bind and keep their old values when no nested list
     * holder exists at save time.
     */
    Parcelable adapterStateFirst;
    Parcelable adapterStateSecond;

    /**
     * The last bundle written by onSaveInstanceState, used as a fallback when the view is rebuilt with a null
     * savedInstanceState.
     */
    Bundle savedInstanceBundle;

    @Override
    public String getCacheKey()
    {
        return MenuTarget.MORE_MENU.getKey();
    }

    @Override
    public String getTitle()
    {
        return "$LOGO$";
    }

    @Override
    public boolean isTopBarVisible()
    {
        return false;
    }

    @Override
    public boolean isTopBarTransparent()
    {
        return false;
    }

    @Override
    public void updateTopBar()
    {
        // Nothing to update
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Logger.log("TABS", "onCreate: MoreMenu");
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.log("TABS", "onCreateView: MoreMenu");

        // The inflated root is cast straight to RecyclerView, so fragment_more_menu must have a
        // RecyclerView as its root or this line throws ClassCastException.
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_more_menu, container, false); // returns recyclerview
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Layout manager
        layoutManager = new LinearLayoutManager(getContext());

        // Get menu status
        Parcelable eimSavedState = null;

        if (savedInstanceState != null)
        {
            // The key must match the one written in onSaveInstanceState.
            eimSavedState = savedInstanceState.getParcelable("RecyclerViewExpandableItemManager");
        }

        if (eimSavedState == null)
        {
            if (savedInstanceBundle != null)
            {
                eimSavedState = savedInstanceBundle.getParcelable("RecyclerViewExpandableItemManager");
            }
        }

        // Initialise and add our listeners
        expandableManager = new RecyclerViewExpandableItemManager(eimSavedState);
        // These callbacks keep adapter.listOpen in step with group 0.
        expandableManager.setOnGroupExpandListener(this);
        expandableManager.setOnGroupCollapseListener(this);

        // Setup our adapter
        wrapperAdapter = new RecyclerViewSwipeManager();

        // wrap for expanding
        adapter = new AccountMenuAdapter(getContext());
        // Wrap order matters: the expandable manager wraps the menu adapter first, and the
        // swipe manager wraps that result; the RecyclerView gets the outermost one.
        RecyclerView.Adapter wrappedAdapter = expandableManager.createWrappedAdapter(adapter);

        RecyclerView.Adapter finalAdapter = wrapperAdapter.createWrappedAdapter(wrappedAdapter);

        // Setup our recycler view
        recyclerView.setLayoutManager(layoutManager);

        // The RecyclerView gets the outermost swipe wrapper, never the raw AccountMenuAdapter.
        recyclerView.setAdapter(finalAdapter);
        recyclerView.setHasFixedSize(false);

        wrapperAdapter.attachRecyclerView(recyclerView);
        expandableManager.attachRecyclerView(recyclerView);

        // Now check the cache menu
        MenuData cachedMenu = ConfigManager.getInstance().getMenu();

        // Binding the cached menu first fills the list at once; loadMenu still runs and binds
        // again when its load finishes, so the menu can be bound twice.
        if (cachedMenu != null)
        {
            bindMenu(cachedMenu);
        }

        loadMenu();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onTabSelected()
    {
        super.onTabSelected();

        // Before onViewCreated the adapter is null and a tab selection does nothing; otherwise the
        // whole list is rebound.
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        Logger.log("TABS", "onSaveInstanceState: MoreMenu");

        Logger.log("ADAPTER", "save state");

        // Guards against a save before onViewCreated; layoutManager is used unchecked inside
        // because it is created in the same method, before expandableManager. The expandable state
        // goes both into outState for onViewCreated and into savedExpandableState for
        // restoreState.
        if (expandableManager != null)
        {
            // Save state for the expandable manager
            outState.putParcelable("RecyclerViewExpandableItemManager", expandableManager.getSavedState());

            // Save the state for the layout manager
            savedLayoutState = layoutManager.onSaveInstanceState();

            // Save the state for the expandable manager
            savedExpandableState = expandableManager.getSavedState();

            // Save state for the nested expanded items
            if (adapter != null)
            {
                // Null when no nested menu list holder is available, in which case the previous
                // nested states are kept.
                MenuListHolder menuListHolder = adapter.getMenuListHolder();

                if (menuListHolder != null)
                {
                    Logger.log("ADAPTER", "save state also for menuList");

                    adapterStateSecond = menuListHolder.saveSwipeState();

                    Logger.log("ADAPTE", String.valueOf(adapterStateSecond != null));

                    adapterStateFirst = menuListHolder.saveExpandState();

                    Logger.log("ADAPTE", String.valueOf(adapterStateFirst != null));
                }
            }
        }

        // Keeps a reference to outState so a later onViewCreated with a null bundle can still read
        // the expandable state from it.
        savedInstanceBundle = outState;
    }

    /**
     * Called after every bind, so it reapplies the last saved expand state and scroll position
     * over the freshly bound data. Assumes onViewCreated has created the manager, adapter and layout manager.
     */
    public void restoreState()
    {
        Logger.log("TABS", "restoreState: MoreMenu");

        if (savedExpandableState != null)
        {
            // Reapplies group state first, then sets the adapter's list flag from group 0, the
            // same flag that onGroupExpand and onGroupCollapse maintain.
            expandableManager.restoreState(savedExpandableState);

            adapter.setListOpen(expandableManager.isGroupExpanded(0));
        }

        if (savedLayoutState != null)
        {
            // Applied after the new data is bound so the scroll position targets the freshly bound
            // rows.
            layoutManager.onRestoreInstanceState(savedLayoutState);
        }
    }

    @Override
    public void onGroupExpand(int groupPosition, boolean fromUser, Object payload)
    {
        // Only group 0 drives the flag; other groups leave it as it is.
        if (adapter != null && groupPosition == 0)
        {
            adapter.listOpen = true;
        }
    }

    @Override
    public void onGroupCollapse(int groupPosition, boolean fromUser, Object payload)
    {
        if (adapter != null && groupPosition == 0)
        {
            adapter.listOpen = false;
        }
    }

    public void hideProfileImage()
    {
        // Searches every bound row for the avatar; if that row is not bound, the lookup returns
        // null and nothing changes. recyclerView must already be set by onCreateView.
        AvatarView legacyProfileImage = recyclerView.findViewById(R.id.profile_image);

        if (legacyProfileImage != null)
        {
            legacyProfileImage.setVisibility(View.GONE);
        }
    }

    public void showProfileImage()
    {
        AvatarView legacyProfileImage = recyclerView.findViewById(R.id.profile_image);

        if (legacyProfileImage != null)
        {
            legacyProfileImage.setVisibility(View.VISIBLE);
        }
    }

    /*
     * -----------------------------------------------------
     * @desc: attempt to load the menus
     * -----------------------------------------------------
     */
    public void loadMenu()
    {
        // Check the menu
        ConfigManager.getInstance().load(new LoadCallback()
                            {
                                @Override
                                public void onResult(ApiResponse response)
                                {
                                    // Success is judged by the menu now cached in ConfigManager,
                                    // not by the response, so any non-null menu is bound.
                                    MenuData menu = ConfigManager.getInstance().getMenu();

                                    if (menu != null)
                                    {
                                        bindMenu(menu);
                                    }
                                    else
                                    {
                                        // With no menu, a retry dialog calls loadMenu again, one
                                        // new load per tap with no limit.
                                        AlertDialogs.showNoInternetRetryAlert(getActivity(), new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                loadMenu();
                                            }
                                        });
                                    }
                                }
                            }
        );
    }

    /*
     * -----------------------------------------------------
     * @desc: this is the main menu for the more menu
     * -----------------------------------------------------
     */
    public void bindMenu(MenuData menu)
    {
        // Binding before the view is set up is a no-op; the menu is picked up from the cache in onViewCreated
        // instead.
        if (adapter != null)
        {
            // Update the data
            adapter.bindMenu(getContext(), menu, adapterStateSecond, adapterStateFirst);

            // Restore the old state
            restoreState();
        }
    }
}
