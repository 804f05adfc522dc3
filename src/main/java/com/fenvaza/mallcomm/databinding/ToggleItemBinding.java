/*
 * Binds a toggle row to its view model. A single text colour from the style tints the icon, fills
 * and strokes the toggle and colours the label, and the checked state comes from a LiveData. A tap
 * on the row goes through a RowClickListener back to onClick, which calls toggle() on the view
 * model. Bit 0x1 marks a new checked value, 0x2 a new view model and 0x4 a full rebind, and
 * separate masks decide which views each pass updates.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.binding.callback.RowClickListener;
import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.fenvaza.mallcomm.views.DrawableImageView;
import com.fenvaza.mallcomm.views.ToggleImageView;

public class ToggleItemBinding extends ToggleItemBindingBase implements RowClickListener.RowClickHandler {
    /**
     * There are no included layouts; only the layout view at slot 4 is found by id, and the other
     * slots of 5 are filled by tag.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout, 4);
    }
    // views
    private final android.widget.RelativeLayout rootLayout;
    private final com.fenvaza.mallcomm.views.DrawableImageView imageView;
    private final com.fenvaza.mallcomm.views.ToggleImageView toggleView;
    // listeners
    private final android.view.View.OnClickListener clickListener;

    /**
     * Maps the row's view tree into 5 slots and passes them to the private constructor.
     */
    public ToggleItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    /**
     * Runs when the checked-state LiveData emits; field id 0 sets bit 0x1 and returns true so a
     * rebind is scheduled.
     */
    private boolean onCheckedChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ToggleViewModelCheckedState, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onCheckedChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }


    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            if (3 == variableId) {
                setToggleViewModel((com.fenvaza.mallcomm.feed.adapter.ToggleItemViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    /**
     * Stores the view model, sets bit 0x2, notifies property 3 and schedules a rebind.
     */
    public void setToggleViewModel(com.fenvaza.mallcomm.feed.adapter.ToggleItemViewModel ToggleViewModel) {
        this.mToggleViewModel = ToggleViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int toggleViewModelStyleTextColor = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> toggleViewModelCheckedState = null;
        com.fenvaza.mallcomm.feed.adapter.ToggleItemViewModel toggleViewModel = mToggleViewModel;
        java.lang.String toggleViewModelLabelText = null;
        java.lang.Boolean toggleViewModelCheckedStateGetValue = null;

        // Any trigger (mask 0x7) re-reads the checked LiveData, because even a new view model
        // means observing a different LiveData.
        if ((dirtyFlags & 0x7L) != 0) {



                if (toggleViewModel != null) {
                    // read toggleViewModel.checkedState
                    toggleViewModelCheckedState = toggleViewModel.getCheckedState();
                }
                // Moves observer slot 0 onto this view model's LiveData; a null view model passes
                // null and the slot observes nothing.
                updateLiveDataRegistration(0, toggleViewModelCheckedState);


                if (toggleViewModelCheckedState != null) {
                    // read toggleViewModel.checkedState.getValue()
                    toggleViewModelCheckedStateGetValue = toggleViewModelCheckedState.getValue();
                }
        }
        // Style and label are read only for bits 0x2 or 0x4; for example, a checked-only change
        // has flags 0x1, 0x1 & 0x6 = 0, so colour and label views are left alone.
        if ((dirtyFlags & 0x6L) != 0) {



                if (toggleViewModel != null) {
                    // read toggleViewModel.style
                    com.fenvaza.mallcomm.feed.adapter.ToggleItemStyle toggleViewModelStyle = toggleViewModel.getStyle();
                    // read toggleViewModel.label
                    com.fenvaza.mallcomm.common.ui.toggle.model.ToggleItemLabel toggleViewModelLabel = toggleViewModel.getLabel();


                    // A missing style leaves the colour at 0, a fully transparent colour int, and
                    // that value is applied to the icon, toggle and label.
                    if (toggleViewModelStyle != null) {
                        // read toggleViewModel.style.textColor
                        toggleViewModelStyleTextColor = toggleViewModelStyle.getTextColor();
                    }


                    if (toggleViewModelLabel != null) {
                        // read toggleViewModel.label.text
                        toggleViewModelLabelText = toggleViewModelLabel.getText();
                    }
                }
        }
        // The listener is attached only on a full rebind, since it reads the current view model at
        // click time rather than capturing it.
        if ((dirtyFlags & 0x4L) != 0) {

            this.rootLayout.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            com.fenvaza.mallcomm.views.DrawableImageView.setTint(this.imageView, toggleViewModelStyleTextColor);
            com.fenvaza.mallcomm.views.ToggleImageView.setFillColor(this.toggleView, toggleViewModelStyleTextColor);
            com.fenvaza.mallcomm.views.ToggleImageView.setStrokeColor(this.toggleView, toggleViewModelStyleTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelView, toggleViewModelLabelText);
            this.labelView.setTextColor(toggleViewModelStyleTextColor);
        }
        // Every trigger updates the toggle; the value may be null when there is no view model, no
        // LiveData or no value yet.
        if ((dirtyFlags & 0x7L) != 0) {

            com.fenvaza.mallcomm.views.ToggleImageView.setChecked(this.toggleView, toggleViewModelCheckedStateGetValue);
        }
    }
    // callback impls

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // The view model is read when the click arrives, so after a new view model is set the
        // click toggles the new one; with none set the click does nothing.
        boolean toggleViewModelJavaLangObjectNull = false;
        com.fenvaza.mallcomm.feed.adapter.ToggleItemViewModel toggleViewModel = mToggleViewModel;



        toggleViewModelJavaLangObjectNull = (toggleViewModel) != (null);
        if (toggleViewModelJavaLangObjectNull) {

            toggleViewModel.toggle();
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 marks a full rebind
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * The base receives the layout from slot 4 and the label from slot 2. The click listener is
     * created with source id 1 before invalidateAll, so the first pass (bit 0x4) can attach it.
     */
    private ToggleItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (LinearLayout) bindings[4], (CustomFontTextView) bindings[2]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.imageView = (DrawableImageView) bindings[1];
        this.imageView.setTag(null);
        this.toggleView = (ToggleImageView) bindings[3];
        this.toggleView.setTag(null);
        this.labelView.setTag(null);
        setRootTag(root);
        clickListener = new RowClickListener(this, 1);
        invalidateAll();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
