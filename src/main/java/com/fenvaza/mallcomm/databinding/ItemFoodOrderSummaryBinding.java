/*
 * Shows an order summary: a header with number and date, then one child row per ordered item and
 * per amount line, from a view model exposing five LiveData. Each LiveData is registered in its
 * own slot, 0 to 4, and onFieldChange maps any emission to the one dirty bit, so a single change
 * reruns the whole pass. fillRows then empties both containers and inflates fresh child bindings
 * from the current lists, so rows are rebuilt rather than updated.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.fenvaza.mallcomm.data.ordering.views.items.FoodOrderSummaryItem;
import com.fenvaza.mallcomm.ordering2.OrderSummaryViewModel;
import com.fenvaza.mallcomm.ordering2.SummaryLine;
import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.mallcommapp.klepierre.R;

import java.util.List;

/**
 * Binding for item_food_order_summary: the order number and date, its lines and its amounts; lines and amounts are drawn with their own row layouts.
 */
public class ItemFoodOrderSummaryBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final LinearLayout headerLayout;
    @NonNull
    private final CustomFontTextView titleView;
    @NonNull
    private final CustomFontTextView dateView;
    @NonNull
    private final LinearLayout itemsLayout;
    @NonNull
    private final LinearLayout linesLayout;
    @Nullable
    private OrderSummaryViewModel mItem;
    /**
     * All bits are set at first; the constructor's invalidateAll narrows this to 0x1, the only bit
     * tested.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFoodOrderSummaryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six tagged views: the root at 0, then header, title, date and the two row containers at
        // 1 through 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemFoodOrderSummaryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five observed-field slots, one per LiveData registered in executeBindings. Observing a
        // sixth LiveData needs this count raised.
        super(bindingComponent, root, 5);
        this.headerLayout = (LinearLayout) bindings[1];
        this.headerLayout.setTag(null);
        this.titleView = (CustomFontTextView) bindings[2];
        this.titleView.setTag(null);
        this.dateView = (CustomFontTextView) bindings[3];
        this.dateView.setTag(null);
        this.itemsLayout = (LinearLayout) bindings[4];
        this.itemsLayout.setTag(null);
        this.linesLayout = (LinearLayout) bindings[5];
        this.linesLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (3 == variableId) {
            setItem((OrderSummaryViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable OrderSummaryViewModel item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        // The rebind is scheduled, so until it runs the header, texts and rows still show the
        // previous model.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every observed LiveData rebinds the whole row.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so an emission during this pass sets the bit
            // again and triggers one more pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            OrderSummaryViewModel item = mItem;
            LiveData<Boolean> hasSummary = item != null ? item.getHasSummary() : null;
            LiveData<String> title = item != null ? item.getTitle() : null;
            LiveData<String> dateText = item != null ? item.getDateText() : null;
            LiveData<List<FoodOrderSummaryItem>> items = item != null ? item.getItems() : null;
            LiveData<List<SummaryLine>> lines = item != null ? item.getSummaryLines() : null;
            // Slot numbers must stay distinct and below the count given to super. Registering null
            // in a slot drops the previous model's observer.
            updateLiveDataRegistration(0, hasSummary);
            updateLiveDataRegistration(1, title);
            updateLiveDataRegistration(2, dateText);
            updateLiveDataRegistration(3, items);
            updateLiveDataRegistration(4, lines);
            // The header shows only for exactly TRUE; a null model, a null value or FALSE hides
            // it, though title and date are still written.
            this.headerLayout.setVisibility(hasSummary != null && Boolean.TRUE.equals(hasSummary.getValue()) ? View.VISIBLE : View.GONE);
            TextViewBindingAdapter.setText(this.titleView, title != null ? title.getValue() : null);
            TextViewBindingAdapter.setText(this.dateView, dateText != null ? dateText.getValue() : null);
            // Items use the summary-item row layout and lines the summary-value layout. Each list
            // must hold the type that layout's variable 3 expects, or the child's cast fails.
            fillRows(this.itemsLayout, R.layout.item_food_order_summary_item, items != null ? items.getValue() : null);
            fillRows(this.linesLayout, R.layout.item_food_order_summary_value, lines != null ? lines.getValue() : null);
        }
    }

    /** Draws one row layout per entry, bound like a list row (variable 3). */
    private static void fillRows(LinearLayout container, int layoutId, List<?> rows) {
        // Clearing first means a shorter list leaves no stale rows. Example: a list of 3 and then
        // one of 2 ends with 2 rows.
        container.removeAllViews();
        // A null list leaves the container empty, as an empty list does.
        if (rows == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        for (Object row : rows) {
            // Each child is attached to the container as it is inflated, so rows keep list order.
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, container, true);
            // The return value is ignored: if a row layout lacks variable 3, the row is drawn
            // unbound.
            binding.setVariable(3, row);
            // Binding now makes each row show its data in this same pass instead of waiting for
            // the child's own scheduled rebind.
            binding.executePendingBindings();
        }
    }
}
