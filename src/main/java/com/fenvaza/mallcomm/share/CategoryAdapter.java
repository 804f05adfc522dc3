/*
 * Adapter for the quick-share category grid. Each cell binds a Category into a data-binding layout
 * and draws its icon through a TabIconRenderer. Renderers are cached per category for the life of
 * the adapter. Taps are passed to the listener given at construction.
 */
package com.fenvaza.mallcomm.share;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Badging.BadgeCache;
import com.fenvaza.mallcomm.Helpers.TabIconRenderer;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.databinding.QuickShareCategoryButtonBinding;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    interface OnCategoryClickListener {
        void onCategoryClick(Category category);
    }

    private final LayoutInflater inflater;
    private LifecycleOwner lifecycleOwner;
    private List<Category> items;
    private OnCategoryClickListener listener;
    /**
     * Stores icon renderers so that rebinding a recycled cell reuses one instead of creating
     * another. Lookup uses the category id, while storage uses the renderer's tab id.
     */
    private SparseArray<TabIconRenderer> buttonStates;

    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        QuickShareCategoryButtonBinding binding;

        CategoryViewHolder(QuickShareCategoryButtonBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Binds the category at the given position into the binding variable with id 2, which
         * onClick reads back through getCategory.
         */
        void bind(int position) {
            final View v = binding.getRoot();
            Category category = items.get(position);
            // Binding variable id of the category
            binding.setVariable(2, category);
            TabIconRenderer buttonState = buttonStates.get(category.id);
            // A renderer is created only on the first bind of a category, using the position it
            // had at that moment.
            if (buttonState == null) {
                buttonState = new TabIconRenderer(position, items.get(position));
                buttonStates.put(buttonState.getTabId(), buttonState);
            }

            buttonState.bindView(v, 0, BadgeCache.scopeFor(true));
            // The holder is its own click listener, so every cell reports the category it
            // currently shows.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onCategoryClick(binding.getCategory());
        }
    }

    /**
     * Keeps the given list by reference, and getItemCount reads its live size.
     */
    CategoryAdapter(Context context, LifecycleOwner lifecycleOwner, List<Category> items, OnCategoryClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.lifecycleOwner = lifecycleOwner;
        this.listener = listener;
        this.items = items;
        this.buttonStates = new SparseArray<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        QuickShareCategoryButtonBinding binding = DataBindingUtil.inflate(inflater, R.layout.quick_share_category_button, parent, false);
        // Setting the lifecycle owner lets the binding observe LiveData in the layout.
        binding.setLifecycleOwner(lifecycleOwner);
        return new CategoryViewHolder(binding);
    }
}
