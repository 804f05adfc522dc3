/*
 * Maps a prelogin form layout that has a field container and a no-focus view, but binds no values:
 * executeBindings only clears the dirty mask. invalidateAll sets bit 2, which keeps
 * hasPendingBindings true until the next pass. setVariable accepts only id 8.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.prelogin.fields.PreloginFieldsViewModel;

public class PreloginFormBinding extends PreloginFormBindingBase {

    // views
    private final CoordinatorLayout rootLayout;

    private final LinearLayout fieldContainer;
    // view ids
    private static final SparseIntArray viewsWithIds;
    // includes
    private static final IncludedLayouts includes;
    // bindings
    private long dirtyFlags = -1;

    /**
     * No layouts are included. The no-focus view and the field container are given slots 2 and 3,
     * while slots 0 and 1 hold the root coordinator layout and the linear layout kept in
     * fieldContainer, which makes four slots in all.
     */
    static
    {
        includes = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.no_focus_view, 2);
        viewsWithIds.put(R.id.field_container, 3);
    }

    public PreloginFormBinding(DataBindingComponent bindingComponent, View view)
    {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 4, includes, viewsWithIds));
    }

    // variable id 8 is the form model
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any id other than 8 returns false; a value for id 8 of another type fails the cast.
        boolean isSet = true;
        if (8 == variableId) {
            setFormModel((PreloginFieldsViewModel) variable);
        } else {
            isSet = false;
        }

        return isSet;
    }

    public void setFormModel(PreloginFieldsViewModel formModel) {

    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0L;
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The read happens under the same lock that executeBindings and invalidateAll use when
            // they write the mask.
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }

    private PreloginFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed, so onFieldChange never has a field
        // to handle.
        super(bindingComponent, root, 0, (LinearLayout) bindings[3], (View) bindings[2]);
        CoordinatorLayout rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout = rootLayout;
        rootLayout.setTag((Object)null);

        LinearLayout fieldContainer = (LinearLayout) bindings[1];
        this.fieldContainer = fieldContainer;
        fieldContainer.setTag((Object)null);

        this.setRootTag(root);
        // Leaves the mask at 2, so the binding reports pending work until its first pass.
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId)
        {
        }
        return false;
    }
}
