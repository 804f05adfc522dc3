/*
 * Binds a prelogin selection screen to a fields view model. Each binding pass reads the view
 * model's LiveData map of form fields, passes the "centre" entry to the included selection-field
 * binding, and shows that included layout only when the map has a "centre" key. Dirty bit 0x1
 * marks a new map value, 0x2 a new view model and 0x4 a full rebind, and any of them re-reads
 * everything. The constructor finishes with invalidateAll, so the first pass runs with bit 0x4.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class PreloginSelectionBinding extends PreloginSelectionBaseBinding {

    /**
     * The view in slot 1 holds one included layout, and its binding is stored in slot 2 of the
     * 7-slot mapped array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, new String[] {"prelogin_field_selection"}, new int[] {2}, new int[] {com.mallcommapp.klepierre.R.layout.prelogin_field_selection});
        // Views located by resource id instead of by binding tag, each with its slot number; the
        // private constructor casts these slots, so the numbers must match.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.mallcommapp.klepierre.R.id.background, 3);
        sViewsWithIds.put(com.mallcommapp.klepierre.R.id.toolbar, 4);
        sViewsWithIds.put(com.mallcommapp.klepierre.R.id.scroll_container, 5);
        sViewsWithIds.put(com.mallcommapp.klepierre.R.id.no_focus_view, 6);
    }
    // views
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;
    /**
     * Binding of the included selection layout; setLifecycleOwner, invalidateAll,
     * hasPendingBindings and executeBindingsOn all pass through to it.
     */
    private final com.fenvaza.mallcomm.databinding.PreloginFieldSelectionBindingBase selectionBinding;

    /**
     * Maps the view tree under root into 7 slots, 0 to 6, and hands the array to the private
     * constructor.
     */
    public PreloginSelectionBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    /**
     * Runs when the fields LiveData emits; field id 0 sets bit 0x1 and returns true so a rebind is
     * scheduled.
     */
    private boolean onFieldsChanged(androidx.lifecycle.MutableLiveData<java.util.HashMap<java.lang.String,com.fenvaza.mallcomm.prelogin.fields.FormField>> ViewModelFields, int fieldId) {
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
                return onFieldsChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }


    /**
     * The owner also goes to the included binding so its LiveData observers follow the same
     * lifecycle.
     */
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        selectionBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            if (8 == variableId) {
                setViewModel((com.fenvaza.mallcomm.prelogin.fields.PreloginFieldsViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    /**
     * Stores the view model, sets bit 0x2, notifies property 8 and schedules a rebind; reading
     * happens in executeBindings.
     */
    public void setViewModel(com.fenvaza.mallcomm.prelogin.fields.PreloginFieldsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelFieldsGetCentreJavaLangObjectNull = false;
        com.fenvaza.mallcomm.prelogin.fields.FormField viewModelFieldsGetCentre = null;
        com.fenvaza.mallcomm.prelogin.fields.PreloginFieldsViewModel viewModel = mViewModel;
        java.util.HashMap<java.lang.String,com.fenvaza.mallcomm.prelogin.fields.FormField> viewModelFieldsValue = null;
        int viewModelFieldsGetCentreVISIBLEGONE = 0;
        androidx.lifecycle.LiveData<java.util.HashMap<java.lang.String,com.fenvaza.mallcomm.prelogin.fields.FormField>> viewModelFields = null;

        // Any of bits 0x1, 0x2 or 0x4 falls in mask 0x7, so every trigger repeats the full read of
        // view model, LiveData and map.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.fields
                    viewModelFields = viewModel.getFields();
                }
                // Moves observer slot 0 onto the current LiveData; a null view model passes null,
                // and no LiveData stays observed.
                updateLiveDataRegistration(0, viewModelFields);


                if (viewModelFields != null) {
                    // read viewModel.fields.getValue()
                    viewModelFieldsValue = viewModelFields.getValue();
                }


                // Both the value and the key test come from the same map snapshot, so the field
                // passed on and the visibility stay consistent.
                if (viewModelFieldsValue != null) {
                    // read viewModel.fields.getValue().get(centre)
                    viewModelFieldsGetCentre = viewModelFieldsValue.get("centre");
                }

                if (viewModelFieldsValue != null) {
                    // read viewModel.fields.getValue().containsKey(centre)
                    viewModelFieldsGetCentreJavaLangObjectNull = viewModelFieldsValue.containsKey("centre");
                }
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelFieldsGetCentreJavaLangObjectNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read viewModel.fields.getValue().containsKey(centre) ? View.VISIBLE : View.GONE
                viewModelFieldsGetCentreVISIBLEGONE = ((viewModelFieldsGetCentreJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // With map {"centre": f} the key test gives true, so the layout is VISIBLE and gets f;
        // with no such key, or no map, it is GONE and gets null; a key mapped to null is shown
        // with a null field.
        if ((dirtyFlags & 0x7L) != 0) {

            this.selectionBinding.setField(viewModelFieldsGetCentre);
            // Visibility is set on the included layout's root, so the whole selection field
            // appears or disappears together.
            this.selectionBinding.getRoot().setVisibility(viewModelFieldsGetCentreVISIBLEGONE);
        }
        // Runs the included binding's pending work in this pass so it shows the field just set.
        executeBindingsOn(selectionBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (selectionBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 marks a full rebind
            mDirtyFlags = 0x4L;
        }
        selectionBinding.invalidateAll();
        requestRebind();
    }

    /**
     * The base receives the container in slot 1 and the background, toolbar, scroll container and
     * no-focus view from slots 3 to 6. Setting the container and root tags to null removes the
     * markers used for mapping. invalidateAll comes last because it touches selectionBinding.
     */
    private PreloginSelectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (AppCompatImageView) bindings[3], (LinearLayout) bindings[1], (View) bindings[6], (ScrollView) bindings[5],
                (Toolbar) bindings[4]);
        this.container.setTag(null);
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.selectionBinding = (PreloginFieldSelectionBindingBase) bindings[2];
        setContainedBinding(this.selectionBinding);
        setRootTag(root);
        invalidateAll();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
