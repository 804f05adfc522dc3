/*
 * Binds the password reset screen, whose single included field row is driven by a
 * PreloginFieldsViewModel. setViewModel marks bit 0x1 dirty and requests a rebind. executeBindings
 * then observes the view model's fields LiveData in slot 0 and hands the map's "email" entry to
 * the included row. Any later change to that map rebinds through onFieldChange. Invalidation,
 * pending checks, lifecycle owner and execution are all forwarded to the included binding, so the
 * two always update together.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.fenvaza.mallcomm.prelogin.fields.FormField;
import com.fenvaza.mallcomm.prelogin.fields.PreloginFieldsViewModel;
import com.mallcommapp.klepierre.R;

import java.util.HashMap;

/**
 * Binding for prelogin_forgotten_password_activity: the password reset screen with its one field.
 */
public class PreloginForgottenPasswordActivityBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Fourteen binding slots in all. The view at index 1 contains the prelogin_field include,
        // which takes slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(1, new String[] {"prelogin_field"},
                new int[] {2},
                new int[] {R.layout.prelogin_field});
        sViewsWithIds = new SparseIntArray();
        // These four views carry ids only and are placed in slots 10 to 13 without any values
        // being bound to them.
        sViewsWithIds.put(R.id.background, 10);
        sViewsWithIds.put(R.id.toolbar, 11);
        sViewsWithIds.put(R.id.no_focus_view, 12);
        sViewsWithIds.put(R.id.prelogin_continue, 13);
    }

    @NonNull
    private final PreloginFieldBinding resetField;
    @Nullable
    private PreloginFieldsViewModel mViewModel;
    /**
     * All ones until the constructor's invalidateAll sets just bit 0x1, the only bit
     * executeBindings tests.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PreloginForgottenPasswordActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private PreloginForgottenPasswordActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observer slot, slot 0, which tracks the fields LiveData.
        super(bindingComponent, root, 1);
        this.resetField = (PreloginFieldBinding) bindings[2];
        // Registers the included row as a child so it is tied to this binding's rebinds.
        setContainedBinding(this.resetField);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Also invalidates the included row so it redraws from scratch along with this binding.
        resetField.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work still pending in the included row counts as pending here, even when this binding's
        // own flags are clear.
        if (resetField.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included row observes its own LiveData, so it needs the same lifecycle owner as this
        // binding.
        resetField.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 8 is the view model variable. Any other id is rejected with false.
        if (8 == variableId) {
            setViewModel((PreloginFieldsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable PreloginFieldsViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            PreloginFieldsViewModel viewModel = mViewModel;
            // Rereads the LiveData on every pass, so replacing the view model moves the slot 0
            // registration to the new one's fields.
            LiveData<HashMap<String, FormField>> fields = viewModel != null ? viewModel.getFields() : null;
            updateLiveDataRegistration(0, fields);
            HashMap<String, FormField> fieldMap = fields != null ? fields.getValue() : null;
            // A map without "email" gives null from HashMap.get, so the row is bound to no field
            // rather than left holding a stale one.
            this.resetField.setField(fieldMap != null ? fieldMap.get("email") : null);
        }
        // Runs on every pass, outside the dirty check, so changes pending only in the included row
        // still get flushed.
        executeBindingsOn(resetField);
    }
}
