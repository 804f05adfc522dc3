/*
 * Shows the sidebar menu items of a SidebarConfig as tappable rows. setItems swaps in the config's
 * list and redraws everything. onCreateViewHolder inflates a row, and onBindViewHolder fills its
 * title, text colour and tinted icon and routes taps to onItemClick. The list starts empty, so no
 * rows appear until setItems is called; subclasses react to taps by overriding onItemClick.
 */
package com.fenvaza.mallcomm.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.IconUtils;
import com.fenvaza.mallcomm.stream.config.MenuItem;
import com.fenvaza.mallcomm.stream.config.SidebarConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the side bar menu (icon and title); a tap goes to onItemClick, which users override.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    /**
     * Looks up the title and icon views once per row, so binding a recycled row does no view
     * search.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            iconView = itemView.findViewById(R.id.icon);
        }
    }

    /**
     * Starts empty, so getItemCount is 0 until setItems is called.
     */
    private List<MenuItem> items = new ArrayList<>();

    /** A null config (a failed load) empties the list. */
    public void setItems(SidebarConfig config) {
        items = config != null ? config.getItems() : new ArrayList<>();
        notifyDataSetChanged();
    }

    /** Does nothing by default. */
    public void onItemClick(MenuItem item) {
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_menu_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MenuItem item = items.get(position);
        holder.titleView.setText(item.getText().getTitle());
        holder.titleView.setTextColor(item.getTextColour());
        // The icon name is turned into an image URL by AppHelper, and the icon is drawn tinted
        // with the item's icon colour.
        IconUtils.loadIcon(AppHelper.getImageUrl(item.getIconName()), holder.iconView, item.getIconColour());
        // Set again on every bind because holders are reused; the lambda captures this position's
        // item, so a recycled row never reports the item it showed before.
        holder.itemView.setOnClickListener(v -> onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
