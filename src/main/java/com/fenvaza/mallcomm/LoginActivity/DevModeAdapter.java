/*
 * Shows a list of URL strings in a RecyclerView and marks one of them as selected with an icon.
 * The constructor copies the given set into a list, so the row order follows the set's iteration
 * order. Taps and long presses on a row are passed to the ItemListener along with that row's
 * string. Selection changes only through setSelectedItem, which redraws every row so that only the
 * row whose text equals the selected string shows its icon.
 */
package com.fenvaza.mallcomm.LoginActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.mallcommapp.klepierre.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DevModeAdapter extends RecyclerView.Adapter<DevModeAdapter.DevModeViewHolder> {

    /**
     * Backing list: each RecyclerView position is an index into it, and addItem and removeItem
     * keep it in step with the change notifications.
     */
    public List<String> items;
    public LayoutInflater inflater;
    public DevModeAdapter.ItemListener listener;
    /**
     * Compared with each row's text using equals. When it is null, no row shows the icon.
     */
    public String selectedItem;

    DevModeAdapter(Context context, Set<String> urls){
        this.inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        for(String s: urls){
            items.add(s);
        }
    }

    @NonNull
    @Override public DevModeAdapter.DevModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.dev_mode_recycler_view_row, parent, false);
        return new DevModeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DevModeAdapter.DevModeViewHolder holder, int position) {
        String text = items.get(position);
        holder.titleView.setText(text);
        if(text.equals(selectedItem)){
            holder.iconView.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the icon's space in the row layout whether or not the icon is shown.
            holder.iconView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem(String url){
        // Appends to the end and announces only that last index. For example, with 3 items the new
        // one is announced at position 3.
        items.add(url);
        notifyItemInserted(items.size() - 1);
    }
    /**
     * Removes the url from the UI.
     */
    public void removeItem(String url, int adapterPosition){
        // Removes the first entry equal to url. The adapterPosition argument is used only for the
        // change notification.
        items.remove(url);
        notifyItemRemoved(adapterPosition);
        // When the removed URL was the selected one, the listener is given the new first entry, so
        // a selection stays in place.
        if(selectedItem != null && selectedItem.equals(url)){
            if(listener != null){
                listener.onItemClick(items.get(0));
            }
        }
    }

    String getItem(int id) {
        return items.get(id);
    }

    void setListener(DevModeAdapter.ItemListener itemClickListener) {
        this.listener = itemClickListener;
    }

    public void setSelectedItem(String url) {
        this.selectedItem = url;
        notifyDataSetChanged();
    }


    /**
     * Registers itself as both the click and the long-click handler for the whole row view.
     */
    public class DevModeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        TextView titleView;
        AppCompatImageView iconView;
        DevModeViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnLongClickListener(this);
            titleView = itemView.findViewById(R.id.apiItems);
            iconView = itemView.findViewById(R.id.iconImageView);
            itemView.setOnClickListener(this);
        }
        @Override public void onClick(View view) {
            if (listener != null) {
                // getAdapterPosition gives the row's current index, which is then looked up in
                // items.
                listener.onItemClick(getItem(getAdapterPosition()));
            }
        }
        /**
         * Returning true consumes the long press, so no click follows it. With no listener it
         * returns false, and the event carries on to the click handling.
         */
        @Override public boolean onLongClick(View view) {
            if (listener != null) {
                listener.onItemLongClick(getItem(getAdapterPosition()), getAdapterPosition());
                return true;
            }
            return false;
        }
    }

    public interface ItemListener {
        void onItemLongClick(String url, int adapterPosition);
        void onItemClick(String url);
    }
}
