/*
 * Binds a PreloginFieldsViewModel to a scrolling profile form with five included field rows. The
 * view model's fields LiveData holds a map from key to FormField. On each pass the entries for
 * "gender", "dob", "age_range", "postcode" and "activity" go to two selection rows, two plain
 * field rows and one checkbox row, and each row is shown only when its key is in the map. Setting
 * the view model or an emission from the fields LiveData sets mDirtyFlags and schedules a rebind.
 * Invalidation, pending checks and the lifecycle owner are passed on to all five child bindings.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.mallcommapp.klepierre.R;

public class ProfileFormBinding extends com.fenvaza.mallcomm.databinding.ProfileFormBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 23 binding slots. The five includes sit inside slot 2, the main LinearLayout, and take
        // slots 7 to 11 in order: selection, field, selection, field, checkbox.
        sIncludes = new ViewDataBinding.IncludedLayouts(23);
        sIncludes.setIncludes(2, 
            new String[] {"profile_field_selection", "profile_field", "profile_field_selection", "profile_field", "profile_field_checkbox"},
            new int[] {7, 8, 9, 10, 11},
            new int[] {R.layout.profile_field_selection, R.layout.profile_field, R.layout.profile_field_selection, R.layout.profile_field, R.layout.profile_field_checkbox});
        // Views found by resource id fill slots 3 to 6 and 12 to 22; slot 0 is the ScrollView root
        // and slot 1 is nameLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.security_profile_layout, 3);
        sViewsWithIds.put(R.id.sso_error_view, 4);
        sViewsWithIds.put(R.id.passwordButton, 5);
        sViewsWithIds.put(R.id.registerForAnotherStore, 6);
        sViewsWithIds.put(R.id.profile_image, 12);
        sViewsWithIds.put(R.id.textView4, 13);
        sViewsWithIds.put(R.id.nameEditText, 14);
        sViewsWithIds.put(R.id.surnameEditText, 15);
        sViewsWithIds.put(R.id.emailEditText, 16);
        sViewsWithIds.put(R.id.textView, 17);
        sViewsWithIds.put(R.id.phoneLayout, 18);
        sViewsWithIds.put(R.id.ccp2, 19);
        sViewsWithIds.put(R.id.phoneEditText, 20);
        sViewsWithIds.put(R.id.phoneIcon, 21);
        sViewsWithIds.put(R.id.phoneUnderline, 22);
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.ScrollView scrollView;
    // included layouts
    @androidx.annotation.Nullable
    private final com.fenvaza.mallcomm.databinding.ProfileFieldSelectionBinding fieldSelectionOne;
    @androidx.annotation.Nullable
    private final com.fenvaza.mallcomm.databinding.ProfileFieldBinding fieldProfileOne;
    @androidx.annotation.Nullable
    private final com.fenvaza.mallcomm.databinding.ProfileFieldSelectionBinding fieldSelectionTwo;
    @androidx.annotation.Nullable
    private final com.fenvaza.mallcomm.databinding.ProfileFieldBinding fieldProfileTwo;
    @androidx.annotation.Nullable
    private final com.fenvaza.mallcomm.databinding.FieldCheckboxBaseBinding fieldCheckbox;

    public ProfileFormBinding(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private ProfileFormBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares one observable slot, id 0, for the fields LiveData. The casts hand each slot to
        // the base class in its constructor's order, so any slot renumbering in the maps above has
        // to be matched here.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[2]
            , (com.hbb20.CountryCodePicker) bindings[19]
            , (com.google.android.material.textfield.TextInputEditText) bindings[16]
            , (com.google.android.material.textfield.TextInputEditText) bindings[14]
            , (android.view.View) bindings[5]
            , (android.widget.EditText) bindings[20]
            , (com.fenvaza.mallcomm.views.ToggleImageView) bindings[21]
            , (android.widget.LinearLayout) bindings[18]
            , (android.view.View) bindings[22]
            , (com.fenvaza.mallcomm.views.AvatarView) bindings[12]
            , (android.widget.LinearLayout) bindings[1]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[15]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[13]
            );
        this.main.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.fieldSelectionOne = (com.fenvaza.mallcomm.databinding.ProfileFieldSelectionBinding) bindings[7];
        // setContainedBinding makes this binding the child's parent, so a rebind the child
        // requests is routed through this binding.
        setContainedBinding(this.fieldSelectionOne);
        this.fieldProfileOne = (com.fenvaza.mallcomm.databinding.ProfileFieldBinding) bindings[8];
        setContainedBinding(this.fieldProfileOne);
        this.fieldSelectionTwo = (com.fenvaza.mallcomm.databinding.ProfileFieldSelectionBinding) bindings[9];
        setContainedBinding(this.fieldSelectionTwo);
        this.fieldProfileTwo = (com.fenvaza.mallcomm.databinding.ProfileFieldBinding) bindings[10];
        setContainedBinding(this.fieldProfileTwo);
        // The checkbox row is held through its base binding type; only setField, getRoot and the
        // shared binding calls are used on it.
        this.fieldCheckbox = (com.fenvaza.mallcomm.databinding.FieldCheckboxBaseBinding) bindings[11];
        setContainedBinding(this.fieldCheckbox);
        this.nameLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is inside the 0x7 mask that guards every step of executeBindings, so this
                // forces a complete rebuild of all five rows.
                mDirtyFlags = 0x4L;
        }
        // All five children are invalidated before requestRebind, so the scheduled pass also finds
        // them dirty.
        fieldSelectionOne.invalidateAll();
        fieldProfileOne.invalidateAll();
        fieldSelectionTwo.invalidateAll();
        fieldProfileTwo.invalidateAll();
        fieldCheckbox.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own flags first, then the children in declaration order; the first pending one ends the
        // search.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (fieldSelectionOne.hasPendingBindings()) {
            return true;
        }
        if (fieldProfileOne.hasPendingBindings()) {
            return true;
        }
        if (fieldSelectionTwo.hasPendingBindings()) {
            return true;
        }
        if (fieldProfileTwo.hasPendingBindings()) {
            return true;
        }
        if (fieldCheckbox.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@androidx.annotation.NonNull androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Every child gets the same owner, so LiveData observed inside the rows, such as the
        // checkbox row's checked value, is delivered there too.
        super.setLifecycleOwner(lifecycleOwner);
        fieldSelectionOne.setLifecycleOwner(lifecycleOwner);
        fieldProfileOne.setLifecycleOwner(lifecycleOwner);
        fieldSelectionTwo.setLifecycleOwner(lifecycleOwner);
        fieldProfileTwo.setLifecycleOwner(lifecycleOwner);
        fieldCheckbox.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the fields LiveData registered in executeBindings; other ids are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeFields((androidx.lifecycle.MutableLiveData<java.util.HashMap<java.lang.String, com.fenvaza.mallcomm.prelogin.fields.FormField>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFields(androidx.lifecycle.MutableLiveData<java.util.HashMap<java.lang.String, com.fenvaza.mallcomm.prelogin.fields.FormField>> Fields, int fieldId) {
        // Any emission of the fields LiveData, including a new map, arrives as fieldId 0. Bit 0x1
        // then makes the next pass read the whole map again.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 8 is handled, the id setViewModel notifies; other ids return false.
        if (8 == variableId) {
            setViewModel((com.fenvaza.mallcomm.prelogin.fields.PreloginFieldsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@androidx.annotation.Nullable com.fenvaza.mallcomm.prelogin.fields.PreloginFieldsViewModel ViewModel) {
        // A null view model is allowed. The next pass then finds no map, hands null to every row
        // and hides all five.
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
            // The flags are read and cleared together under the lock, so bits set during the pass
            // start a new pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fenvaza.mallcomm.prelogin.fields.PreloginFieldsViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.util.HashMap<java.lang.String, com.fenvaza.mallcomm.prelogin.fields.FormField>> viewModelFields = null;
        java.util.HashMap<java.lang.String, com.fenvaza.mallcomm.prelogin.fields.FormField> FieldsValue = null;
        com.fenvaza.mallcomm.prelogin.fields.FormField viewModelFieldsValueAge = null;
        com.fenvaza.mallcomm.prelogin.fields.FormField viewModelFieldsValueActivity = null;
        boolean viewModelFieldsValueContainsKeyAge = false;
        int viewModelFieldsValueContainsKeyAgeViewVISIBLEViewGONE = 0;
        com.fenvaza.mallcomm.prelogin.fields.FormField viewModelFieldsValueGender = null;
        int viewModelFieldsValueContainsKeyDateViewVISIBLEViewGONE = 0;
        int viewModelFieldsValueContainsKeyGenderViewVISIBLEViewGONE = 0;
        boolean viewModelFieldsValueContainsKeyGender = false;
        com.fenvaza.mallcomm.prelogin.fields.FormField viewModelFieldsValueDOB = null;
        boolean viewModelFieldsValueContainsKeyDob = false;
        com.fenvaza.mallcomm.prelogin.fields.FormField viewModelFieldsValueActivity2 = null;
        com.fenvaza.mallcomm.prelogin.fields.FormField viewModelFieldsValuePostCode = null;
        boolean viewModelFieldsValueContainsKeyPostCode = false;
        int viewModelFieldsValueContainsKeyPostCodeViewVISIBLEViewGONE = 0;
        boolean viewModelFieldsValueContainsKeyActivity2 = false;
        int viewModelFieldsValueContainsKeyActivityViewVISIBLEViewGONE = 0;

        // All three flags used here, fields 0x1, viewModel 0x2 and invalidate 0x4, lie within 0x7,
        // so any of them rebuilds all five rows from the current map.
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getFields()
                    viewModelFields = viewModel.getFields();
                }
            // Moves the slot 0 observer to the current view model's LiveData, or drops it when
            // there is none.
            updateLiveDataRegistration(0, viewModelFields);


            if (viewModelFields != null) {
                // read viewModel.getFields().getValue()
                FieldsValue = viewModelFields.getValue();
            }


            // With a null map every lookup is skipped, so all fields stay null and all presence
            // flags stay false. containsKey is checked apart from get, so a key mapped to null
            // still shows its row, with a null field.
            if (FieldsValue != null) {
                // read viewModel.getFields().getValue().get("age_range")
                viewModelFieldsValueAge = FieldsValue.get("age_range");
                // read viewModel.getFields().getValue().containsKey("postcode")
                viewModelFieldsValueContainsKeyPostCode = FieldsValue.containsKey("postcode");
                // read viewModel.getFields().getValue().containsKey("age_range")
                viewModelFieldsValueContainsKeyAge = FieldsValue.containsKey("age_range");
                // read viewModel.getFields().getValue().get("gender")
                viewModelFieldsValueGender = FieldsValue.get("gender");
                // read viewModel.getFields().getValue().containsKey("dob")
                viewModelFieldsValueContainsKeyDob = FieldsValue.containsKey("dob");
                // read viewModel.getFields().getValue().get("postcode")
                viewModelFieldsValuePostCode = FieldsValue.get("postcode");
                // read viewModel.getFields().getValue().get("dob")
                viewModelFieldsValueDOB = FieldsValue.get("dob");
                // read viewModel.getFields().getValue().get("activity")
                viewModelFieldsValueActivity2 = FieldsValue.get("activity");
                // read viewModel.getFields().getValue().containsKey("gender")
                viewModelFieldsValueContainsKeyGender = FieldsValue.containsKey("gender");
                // read viewModel.getFields().getValue().containsKey("activity")
                viewModelFieldsValueContainsKeyActivity2 = FieldsValue.containsKey("activity");
            }
            // Each key sets one bit of its present/missing pair in the local copy of the flags;
            // mDirtyFlags was already cleared when the copy was taken.
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelFieldsValueContainsKeyPostCode) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelFieldsValueContainsKeyAge) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelFieldsValueContainsKeyDob) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelFieldsValueContainsKeyGender) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelFieldsValueContainsKeyActivity2) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // These run for every pass inside the 0x7 block, even with a null map. A map
                // holding only "gender" and "dob" yields VISIBLE for fieldSelectionOne and
                // fieldProfileOne, and GONE for the age, postcode and activity rows.
                viewModelFieldsValueContainsKeyPostCodeViewVISIBLEViewGONE = viewModelFieldsValueContainsKeyPostCode ? android.view.View.VISIBLE : android.view.View.GONE;
                viewModelFieldsValueContainsKeyAgeViewVISIBLEViewGONE = viewModelFieldsValueContainsKeyAge ? android.view.View.VISIBLE : android.view.View.GONE;
                viewModelFieldsValueContainsKeyDateViewVISIBLEViewGONE = viewModelFieldsValueContainsKeyDob ? android.view.View.VISIBLE : android.view.View.GONE;
                viewModelFieldsValueContainsKeyGenderViewVISIBLEViewGONE = viewModelFieldsValueContainsKeyGender ? android.view.View.VISIBLE : android.view.View.GONE;
                // The activity entry is copied into a second local, which feeds the checkbox row.
                viewModelFieldsValueActivity = viewModelFieldsValueActivity2;
                viewModelFieldsValueContainsKeyActivityViewVISIBLEViewGONE = viewModelFieldsValueContainsKeyActivity2 ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Mapping: gender to fieldSelectionOne, dob to fieldProfileOne, age_range to
            // fieldSelectionTwo, postcode to fieldProfileTwo, activity to fieldCheckbox. Each
            // setField comes before executeBindingsOn, so the child binds its new field in the
            // same frame.
            this.fieldSelectionOne.setField(viewModelFieldsValueGender);
            this.fieldSelectionOne.getRoot().setVisibility(viewModelFieldsValueContainsKeyGenderViewVISIBLEViewGONE);
            this.fieldProfileOne.setField(viewModelFieldsValueDOB);
            this.fieldProfileOne.getRoot().setVisibility(viewModelFieldsValueContainsKeyDateViewVISIBLEViewGONE);
            this.fieldSelectionTwo.setField(viewModelFieldsValueAge);
            this.fieldSelectionTwo.getRoot().setVisibility(viewModelFieldsValueContainsKeyAgeViewVISIBLEViewGONE);
            this.fieldProfileTwo.setField(viewModelFieldsValuePostCode);
            this.fieldProfileTwo.getRoot().setVisibility(viewModelFieldsValueContainsKeyPostCodeViewVISIBLEViewGONE);
            this.fieldCheckbox.setField(viewModelFieldsValueActivity);
            this.fieldCheckbox.getRoot().setVisibility(viewModelFieldsValueContainsKeyActivityViewVISIBLEViewGONE);
        }
        // The children's pending bindings run last on every pass, even when this binding had no
        // flags of its own set, as after a rebind routed up from a child.
        executeBindingsOn(fieldSelectionOne);
        executeBindingsOn(fieldProfileOne);
        executeBindingsOn(fieldSelectionTwo);
        executeBindingsOn(fieldProfileTwo);
        executeBindingsOn(fieldCheckbox);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.getFields()
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
        flag 3 (0x8L): "activity" missing
        flag 4 (0x10L): "activity" present
        flag 5 (0x20L): "postcode" missing
        flag 6 (0x40L): "postcode" present
        flag 7 (0x80L): "gender" missing
        flag 8 (0x100L): "gender" present
        flag 9 (0x200L): "age_range" missing
        flag 10 (0x400L): "age_range" present
        flag 11 (0x800L): "dob" missing
        flag 12 (0x1000L): "dob" present
    flag mapping end*/
}
