/*
 * Splits the category list into ViewPager pages of up to nine buttons each. Each page is a
 * GridView inflated in instantiateItem, tagged by its position and backed by a
 * DashboardButtonAdapter for that page's slice. A tap maps back to the list as page index times
 * nine plus the cell, then opens that category through the main activity; a long press toasts its
 * name. context must be set before the pager asks for pages.
 */
package com.fenvaza.mallcomm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Badging.BadgeCache;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.DensityUtils;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.stream.Category;

import java.util.List;
import java.util.Objects;

public class CategoryPagerAdapter extends PagerAdapter
{
    public Context context;
    public List<Category> items;
    public int selectedPage;
    public BadgeCache.Scope owner;
    public int categoryId;

    /**
     * Gives "MyGridView2" for position 2; findPageAdapter looks pages up by this tag.
     */
    private String pageTag(int position)
    {
        return "MyGridView" + position;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view)
    {
        collection.removeView((GridView) view);
    }

    @Override
    public int getCount()
    {
        // Rounds up to whole pages of nine: 10 categories give ceil(10/9) = 2, 9 give 1, and an
        // empty list gives 0. A null list still gives one page, and that page has no buttons.
        if (items != null)
        {
            double count = items.size();
            return (int) Math.ceil(count / 9);
        }
        else
        {
            return 1;
        }
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages instead of
        // keeping existing ones.
        return POSITION_NONE;
    }

    @SuppressLint("InflateParams")
    @Override
    public Object instantiateItem(ViewGroup collection, int position)
    {
        Logger.log("MyPagerAdapter", "instantiateItem position=" + position);

        // create content per page
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.content_dashboard_grid, null);

        // find grid view
        final GridView dashboardGrid = (GridView) root.findViewById(R.id.dashboardGrid);

        // a third of 350dp, in pixels
        int gridSize = Math.round(DensityUtils.dpToPx(350.0F, context)) / 3;

        // setup grid
        final DashboardButtonAdapter buttonAdapter = new DashboardButtonAdapter(context, position, items, owner, gridSize);
        dashboardGrid.setAdapter(buttonAdapter);

        // This tag is what lets findPageAdapter find this page's adapter later.
        dashboardGrid.setTag(pageTag(position));

        dashboardGrid.setOnItemClickListener(new GridView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long idx)
            {
                Logger.log("MyPagerAdapter", "Click");
                try
                {
                    // The adapter's page index, not the pager position, gives the list offset:
                    // cell 4 on page 2 is item 2*9+4 = 22.
                    int index = buttonAdapter.getPageIndex() * 9 + position;
                    Logger.log("MyPageAdapter", "index: " + index);
                    final Category category = items.get(index);
                    MainActivity activity = MainActivity.getInstance();
                    // With no main activity instance this throws into the catch below, so the tap
                    // only prints a trace.
                    Objects.requireNonNull(activity);
                    AppHelper.openCategory((Context) activity, category.name, category, new ClickEvent());
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

        dashboardGrid.setOnItemLongClickListener(new GridView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Same page-times-nine mapping as a tap; returning true consumes the long press so
                // no click follows.
                int index = buttonAdapter.getPageIndex() * 9 + position;
                Logger.log("MyPageAdapter", "index: " + index);
                final Category category = items.get(index);
                Toast toast = Toast.makeText(view.getContext(), category.name, Toast.LENGTH_LONG);
                toast.show();
                return true;
            }
        });

        // add to view pager
        collection.addView(dashboardGrid, 0);

        // return the page of grid items
        return dashboardGrid;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // A page object is its own view, because instantiateItem returns the grid it added.
        return view == object;
    }

    /**
     * Returns null when parent is null, when no view has the page's tag (for example, the page is
     * not instantiated), or when the tagged view is not a grid with a DashboardButtonAdapter.
     */
    public DashboardButtonAdapter findPageAdapter(ViewGroup parent, int index)
    {
        if (parent == null)
            return null;

        View view = parent.findViewWithTag(pageTag(index));
        if (view instanceof GridView)
        {
            ListAdapter adapter = ((GridView)view).getAdapter();
            if (adapter instanceof DashboardButtonAdapter)
                return (DashboardButtonAdapter)adapter;
        }

        return null;
    }
}
