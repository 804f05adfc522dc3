/*
 * Binds the password and policy step of registration from a PreloginFieldsViewModel's map of
 * fields. Four included rows, two password fields and two checkboxes, each take the map entry
 * under a fixed key: "password_new", "password_confirm", "agree_to_policies" and "marketing".
 * setViewModel or a change in the fields LiveData sets bit 0x1 and requests a rebind.
 * executeBindings then re-observes the LiveData in slot 0, rereads the map, hands each row its
 * field and shows or hides the marketing row. Invalidation, pending checks, lifecycle owner and
 * execution fan out to all four included bindings.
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
 * Binding for prelogin_register_password_policies: new password, its confirmation and the policy checkboxes.
 */
public class PreloginRegisterPasswordPoliciesBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Fourteen slots in all. The view at index 1 holds four includes in slots 2 to 5, in this
        // order: new password, confirm password, policies checkbox and marketing checkbox.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(1, new String[] {"prelogin_field_password", "prelogin_field_password", "prelogin_field_checkbox", "prelogin_field_checkbox"},
                new int[] {2, 3, 4, 5},
                new int[] {R.layout.prelogin_field_password, R.layout.prelogin_field_password, R.layout.prelogin_field_checkbox, R.layout.prelogin_field_checkbox});
        sViewsWithIds = new SparseIntArray();
        // Id-only views placed in slots 10 to 13, with nothing bound to them.
        sViewsWithIds.put(R.id.background, 10);
        sViewsWithIds.put(R.id.toolbar, 11);
        sViewsWithIds.put(R.id.no_focus_view, 12);
        sViewsWithIds.put(R.id.prelogin_continue, 13);
    }

    @NonNull
    private final PasswordFieldBindingBase passwordField;
    @NonNull
    private final PasswordFieldBindingBase confirmField;
    @NonNull
    private final FieldCheckboxAltBaseBinding policyCheckbox;
    @NonNull
    private final FieldCheckboxAltBaseBinding marketingCheckbox;
    @Nullable
    private PreloginFieldsViewModel mViewModel;
    /**
     * All ones before the constructor's invalidateAll narrows the flags to bit 0x1, the only bit
     * executeBindings tests.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PreloginRegisterPasswordPoliciesBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private PreloginRegisterPasswordPoliciesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observer slot, slot 0, for the fields LiveData.
        super(bindingComponent, root, 1);
        this.passwordField = (PasswordFieldBindingBase) bindings[2];
        // Each included row is registered as a child right after it is read from its slot, so all
        // four are tied to this binding's rebinds.
        setContainedBinding(this.passwordField);
        this.confirmField = (PasswordFieldBindingBase) bindings[3];
        setContainedBinding(this.confirmField);
        this.policyCheckbox = (FieldCheckboxAltBaseBinding) bindings[4];
        setContainedBinding(this.policyCheckbox);
        this.marketingCheckbox = (FieldCheckboxAltBaseBinding) bindings[5];
        setContainedBinding(this.marketingCheckbox);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Every included row is invalidated as well, so a full invalidate redraws all four from
        // scratch.
        passwordField.invalidateAll();
        confirmField.invalidateAll();
        policyCheckbox.invalidateAll();
        marketingCheckbox.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The rows are checked in layout order, and the first one with pending work makes this
        // binding report pending.
        if (passwordField.hasPendingBindings()) {
            return true;
        }
        if (confirmField.hasPendingBindings()) {
            return true;
        }
        if (policyCheckbox.hasPendingBindings()) {
            return true;
        }
        if (marketingCheckbox.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Every included row observes its own LiveData, so each is given the same lifecycle owner.
        passwordField.setLifecycleOwner(lifecycleOwner);
        confirmField.setLifecycleOwner(lifecycleOwner);
        policyCheckbox.setLifecycleOwner(lifecycleOwner);
        marketingCheckbox.setLifecycleOwner(lifecycleOwner);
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
            LiveData<HashMap<String, FormField>> fields = viewModel != null ? viewModel.getFields() : null;
            // Registering on each pass moves the observer to the current view model's LiveData,
            // and a null view model unregisters it.
            updateLiveDataRegistration(0, fields);
            HashMap<String, FormField> fieldMap = fields != null ? fields.getValue() : null;
            // A missing key gives a null field. For example, a map with the two password keys and
            // "agree_to_policies" but no "marketing" gives the marketing row a null field, and the
            // next line hides it.
            this.passwordField.setFieldViewModel(fieldMap != null ? fieldMap.get("password_new") : null);
            this.confirmField.setFieldViewModel(fieldMap != null ? fieldMap.get("password_confirm") : null);
            this.policyCheckbox.setField(fieldMap != null ? fieldMap.get("agree_to_policies") : null);
            this.marketingCheckbox.setField(fieldMap != null ? fieldMap.get("marketing") : null);
            // as in prelogin_register_policies, the marketing row shows only when its field is there
            this.marketingCheckbox.getRoot().setVisibility(fieldMap != null && fieldMap.containsKey("marketing") ? View.VISIBLE : View.GONE);
        }
        // Runs on every pass, outside the dirty check, so each row flushes changes pending only
        // inside it.
        executeBindingsOn(passwordField);
        executeBindingsOn(confirmField);
        executeBindingsOn(policyCheckbox);
        executeBindingsOn(marketingCheckbox);
    }
}
