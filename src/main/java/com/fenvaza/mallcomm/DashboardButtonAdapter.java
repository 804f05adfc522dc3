/*
 * Holds the buttons for one page of up to nine categories and binds each one to a button view. The
 * constructor takes this page's slice of the list and wraps each category in a TabIconRenderer
 * that keeps its overall index. getView reuses or inflates a view and has the renderer draw into
 * it, using half the grid cell size and the shared badge scope.
 */
package com.fenvaza.mallcomm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Badging.BadgeCache;
import com.fenvaza.mallcomm.Helpers.TabIconRenderer;
import com.fenvaza.mallcomm.stream.Category;

import java.util.List;

public class DashboardButtonAdapter extends BaseAdapter
{
    private final Context context;
    private int imageSize;
    private TabIconRenderer[] buttons;
    private final int pageIndex;
    private BadgeCache.Scope extraData;

    public DashboardButtonAdapter(Context context, int pageIndex, List<Category> categories, BadgeCache.Scope extraData, int gridSize)
    {
        this.context = context;
        this.pageIndex = pageIndex;
        // Icons take half the cell, so a gridSize of 300 gives 150.
        imageSize = gridSize / 2;
        this.extraData = extraData;

        // initialize grid buttons
        if (categories != null)
        {
            int itemsPerPage = 0;

            // A short last page holds the remainder: 20 categories on page 2 give 20 - 18 = 2
            // buttons, while pages 0 and 1 hold nine each.
            if (categories.size() < (pageIndex + 1) * 9)
                itemsPerPage = categories.size() - (pageIndex * 9);
            else itemsPerPage = 9;

            buttons = new TabIconRenderer[itemsPerPage];

            for (int i = 0; i < itemsPerPage; i++)
            {
                // Overall list index, so slot 3 on page 1 is category 12.
                int tabIndex = (this.pageIndex * 9) + i;
                buttons[i] = new TabIconRenderer(tabIndex, categories.get(tabIndex));
            }
        }
    }

    public int getPageIndex()
    {
        return pageIndex;
    }

    @Override
    public int getCount()
    {
        // A null category list leaves buttons null, so the grid shows nothing.
        return buttons == null ? 0 : buttons.length;
    }

    @Override
    public Object getItem(int position)
    {
        return buttons == null ? null : buttons[position];
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Only LinearLayout views are reused; any other recycled view is replaced by a new
        // inflate.
        if (!(convertView instanceof LinearLayout))
        {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.content_dashboard_button, null);
        }

        // bind button to view
        buttons[position].bindView(convertView, imageSize, extraData);

        return convertView;
    }
}
