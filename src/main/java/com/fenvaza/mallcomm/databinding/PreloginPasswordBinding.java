/*
 * Binds a prelogin password screen to a fields view model. It maps the screen's views into
 * numbered slots, then on each binding pass reads the view model's LiveData map of form fields,
 * takes the entry under "password" and hands it to the included password-field binding. Three
 * dirty bits drive the pass: 0x1 when the observed map emits, 0x2 when a new view model is set,
 * and 0x4 for a full rebind. Any one of them causes the same full read. The constructor ends with
 * invalidateAll, so the first pass sees bit 0x4.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.fenvaza.mallcomm.views.CustomFontTextView;

public class PreloginPasswordBinding extends PreloginPasswordBindingBase {

    /**
     * Declares that the view in slot 1 holds one included layout, whose binding is stored in slot
     * 2 of the 11-slot mapped array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(1, new String[] {"prelogin_field_password"}, new int[] {2}, new int[] {com.mallcommapp.klepierre.R.layout.prelogin_field_password});
        // These views are found by resource id rather than by binding tag, each put in the slot
        // given here; the private constructor casts those same slots back to widget types, so both
        // sets of numbers must agree.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.mallcommapp.klepierre.R.id.background, 3);
        sViewsWithIds.put(com.mallcommapp.klepierre.R.id.toolbar, 4);
        sViewsWithIds.put(com.mallcommapp.klepierre.R.id.no_focus_view, 5);
        sViewsWithIds.put(com.mallcommapp.klepierre.R.id.switch_remember_my_details, 6);
        sViewsWithIds.put(com.mallcommapp.klepierre.R.id.button_remember_my_details, 7);
        sViewsWithIds.put(com.mallcommapp.klepierre.R.id.prelogin_continue, 8);
        sViewsWithIds.put(com.mallcommapp.klepierre.R.id.prelogin_register, 9);
        sViewsWithIds.put(com.mallcommapp.klepierre.R.id.prelogin_forgotten_password, 10);
    }
    // views
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;
    /**
     * Binding of the included password layout, kept in step with this one through
     * setContainedBinding, setLifecycleOwner, invalidateAll, hasPendingBindings and
     * executeBindingsOn.
     */
    private final com.fenvaza.mallcomm.databinding.PasswordFieldBindingBase passwordBinding;

    /**
     * Maps the view tree under root into an array of 11 slots, numbered 0 to 10 as in the static
     * tables, and passes it to the private constructor.
     */
    public PreloginPasswordBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    /**
     * Runs when the observed fields LiveData emits; field id 0 sets dirty bit 0x1 and returns true
     * so a rebind is scheduled, while any other id is ignored.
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
     * The owner is passed to the included binding as well, so that LiveData observation there also
     * follows this lifecycle.
     */
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        passwordBinding.setLifecycleOwner(lifecycleOwner);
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
     * Stores the view model, sets bit 0x2, notifies listeners of property 8 and schedules a
     * rebind; the fields themselves are read later, in executeBindings.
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
        com.fenvaza.mallcomm.prelogin.fields.FormField viewModelFieldsGetPassword = null;
        com.fenvaza.mallcomm.prelogin.fields.PreloginFieldsViewModel viewModel = mViewModel;
        java.util.HashMap<java.lang.String,com.fenvaza.mallcomm.prelogin.fields.FormField> viewModelFieldsValue = null;
        androidx.lifecycle.LiveData<java.util.HashMap<java.lang.String,com.fenvaza.mallcomm.prelogin.fields.FormField>> viewModelFields = null;

        // Mask 0x7 covers all three bits, so a new map value, a new view model or a full rebind
        // each re-read the whole chain; after invalidateAll the flags are 0x4, 0x4 & 0x7 = 0x4,
        // and the password entry is fetched.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.fields
                    viewModelFields = viewModel.getFields();
                }
                // Moves observer slot 0 onto the current LiveData and drops any earlier one; with
                // a null view model, null is passed and nothing stays observed.
                updateLiveDataRegistration(0, viewModelFields);


                if (viewModelFields != null) {
                    // read viewModel.fields.getValue()
                    viewModelFieldsValue = viewModelFields.getValue();
                }


                // A null view model, null LiveData, null map or missing key each leave the field
                // null, and that null is passed on to the included binding.
                if (viewModelFieldsValue != null) {
                    // read viewModel.fields.getValue().get(password)
                    viewModelFieldsGetPassword = viewModelFieldsValue.get("password");
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.passwordBinding.setFieldViewModel(viewModelFieldsGetPassword);
        }
        // Runs the included binding's pending work inside this same pass so both layouts show the
        // new state together.
        executeBindingsOn(passwordBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (passwordBinding.hasPendingBindings()) {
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
        passwordBinding.invalidateAll();
        requestRebind();
    }

    /**
     * The base class receives slot 1 as the container and slots 3 to 10 as the background,
     * toolbar, switch and text views. Setting the tags of container and root to null removes the
     * markers used to find them. invalidateAll runs last because it needs passwordBinding to be
     * assigned.
     */
    private PreloginPasswordBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (AppCompatImageView) bindings[3], (CustomFontTextView) bindings[7], (LinearLayout) bindings[1], (View) bindings[5],
                (CustomFontTextView) bindings[8], (CustomFontTextView) bindings[10], (CustomFontTextView) bindings[9],
                (SwitchCompat) bindings[6], (Toolbar) bindings[4]);
        this.container.setTag(null);
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.passwordBinding = (PasswordFieldBindingBase) bindings[2];
        setContainedBinding(this.passwordBinding);
        setRootTag(root);
        invalidateAll();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
