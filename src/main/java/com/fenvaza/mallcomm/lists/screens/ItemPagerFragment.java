/*
 * Horizontal pager whose pages are fragments built by an ItemPagerSource. The adapter tracks the
 * page currently shown as primary, tells pages when they are shown or hidden, and hands each page
 * a link back to this pager. Toolbar actions, root-screen checks, animation settings and list
 * state are all passed on to that current page. The source is kept both on the instance and in a
 * static field, so a fragment that loses its fields can still pick up the last source given to
 * newInstance.
 */
package com.fenvaza.mallcomm.lists.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MenuActions;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.databinding.ListPagerBinding;
import com.fenvaza.mallcomm.fragment.EmptyFragment;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.lists.core.ItemListState;
import com.fenvaza.mallcomm.lists.core.PageItem;
import com.fenvaza.mallcomm.util.DataObserver;

/** pager of item list pages that can be swiped horizontally */
public class ItemPagerFragment extends BaseFragment {

    /**
     * getCount sets how many pages the pager has, createFragment builds the page at a position
     * from 0 up to that count minus 1, and getInitialPosition picks the page shown first.
     */
    public interface ItemPagerSource {
        int getCount();

        BaseFragment createFragment(int position);
        int getInitialPosition();
    }

    /** view pager showing the pages */
    ViewPager viewPager;
    /** adapter for the view pager */
    ItemPagerAdapter pagerAdapter;
    /** data source */
    ItemPagerSource source;

    /** source handed over by newInstance, taken by the fragment when its view is created */
    static ItemPagerSource pendingSource;

    public static ItemPagerFragment newInstance(Category category, String param, ItemPagerSource src) {
        ItemPagerFragment pagerFragment = new ItemPagerFragment();
        Bundle args = BaseFragment.createArguments(category, param);
        // Only the most recent source is kept here; a second newInstance call replaces the first
        // one's.
        pendingSource = src;
        pagerFragment.source = src;

        pagerFragment.setArguments(args);
        return pagerFragment;
    }

    @Override
    public void handleAction(MenuActions.ToolbarAction action) {
        // Actions are ignored until a page has become the primary item.
        if (pagerAdapter != null && pagerAdapter.current != null) {
            pagerAdapter.current.handleAction(action);
        }
    }

    @Override
    public boolean isRootScreen() {
        return pagerAdapter != null && pagerAdapter.current != null
            && pagerAdapter.current.isRootScreen();
    }

    @Override
    public boolean isAnimationEnabled() {
        return pagerAdapter != null && pagerAdapter.current != null
                && pagerAdapter.current.isAnimationEnabled();
    }

    @Override
    public boolean canHandleAction(MenuActions.ToolbarAction action) {
        return pagerAdapter != null && pagerAdapter.current != null
                && pagerAdapter.current.canHandleAction(action);
    }

    @Override
    public String getCacheKey() {
        // Needs category arguments, which newInstance puts into the bundle through
        // createArguments.
        return "LIST_PAGER_" + getCategory().getId();
    }

    @Override
    public ItemListState getListState() {
        return pagerAdapter != null
                ? pagerAdapter.getCurrentListState()
                : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ListPagerBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_list_pager_fragment,
                container, false);
        final View rootView = binding.getRoot();
        binding.setLifecycleOwner(getViewLifecycleOwner());

        // The instance field is empty when the fragment was recreated without going through
        // newInstance, so the static copy is used then.
        if (source == null) {
            source = pendingSource;
        }

        pagerAdapter = new ItemPagerAdapter(getChildFragmentManager());
        viewPager = rootView.findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        // Without a source the pager has zero pages, so no initial position is set.
        if (source != null) {
            viewPager.setCurrentItem(source.getInitialPosition());
        }
        return rootView;
    }

    @Override
    public void observeItems(DataObserver<PageItem> observer) {
        super.observeItems(observer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the static copy only if it still holds this fragment's source, so a source handed
        // to a newer pager is not dropped.
        if (source == pendingSource) {
            pendingSource = null;
        }
    }

    public BaseFragment getCurrentFragment() {
        return pagerAdapter != null ? pagerAdapter.current : null;
    }

    /** adapter supplying the page fragments */
    private class ItemPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        /** the fragment currently displayed, notify fragment when changed */
        BaseFragment current;

        /**
         * Uses the child fragment manager, so the pages are nested inside this fragment.
         */
        ItemPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Asked by the pager for its page count; no source means no pages.
            return source != null ? source.getCount() : 0;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Runs on every primary-item update, but only a change of page triggers the hidden and
            // shown calls: the old page is hidden before the new one is shown. A page that is not
            // a BaseFragment leaves current null.
            if (current != object) {
                if (current != null) {
                    current.onPageHidden();
                }
                if (object instanceof BaseFragment) {
                    current = (BaseFragment) object;
                    current.onPageShown();

                } else {
                    current = null;
                }
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            if (source != null) {
                // A new fragment is built each time the adapter asks and is linked back to this
                // pager before it is returned.
                BaseFragment frag = source.createFragment(position);
                frag.setParentPager(ItemPagerFragment.this);
                return frag;
            } else {
                // Placeholder page for the case where no source is set.
                return new EmptyFragment();
            }
        }

        ItemListState getCurrentListState() {
            // Null until a page has become primary.
            return current != null ? current.getListState() : null;
        }
    }
}
