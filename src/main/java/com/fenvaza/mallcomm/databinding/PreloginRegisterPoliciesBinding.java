/*
 * Binds the registration policies step. A terms checkbox and a marketing checkbox are each shown
 * with their field, along with a spacer, only when the PreloginFieldsViewModel's fields map
 * contains the matching key. setViewModel, a change in the fields LiveData and invalidateAll each
 * set a different dirty bit, but executeBindings treats all three alike through one 0x7 mask: it
 * re-observes the LiveData in slot 0, rereads the map and sets both fields and all four
 * visibilities. The included checkbox bindings follow this binding for invalidation, pending
 * checks and lifecycle owner, and they execute on every pass.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.prelogin.fields.FormField;
import com.fenvaza.mallcomm.prelogin.fields.PreloginFieldsViewModel;

import java.util.HashMap;

/**
 * Binds the prelogin field list. Dirty bits: 0x1 fields LiveData, 0x2 viewModel, 0x4 full
 * invalidate; 0x8 to 0x40 record the containsKey branches.
 */
public class PreloginRegisterPoliciesBinding extends PreloginFieldsToolbarBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    /**
     * -1 sets every bit, so the binding reports pending from creation until the constructor's
     * invalidateAll replaces the flags with 0x4.
     */
    private long dirtyFlags = -1L;

    private final CoordinatorLayout rootLayout;

    private final FieldCheckboxAltBaseBinding termsCheckbox;

    private final FieldCheckboxAltBaseBinding marketingCheckbox;

    private final Space topSpacer;

    private final Space bottomSpacer;

    public PreloginRegisterPoliciesBinding(DataBindingComponent bindingComponent, View root) {
        // Ten views are mapped, two of them included checkbox layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    static {
        // Ten slots: root layout 0, container 1, spacers 2 and 3, checkboxes 4 and 5, id-only
        // views 6 to 9.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        // Both checkboxes come from the same layout inside the view at index 1 and take binding
        // slots 4 and 5.
        sIncludes.setIncludes(1, new String[]{"prelogin_field_checkbox", "prelogin_field_checkbox"},
            new int[]{4, 5}, new int[]{R.layout.prelogin_field_checkbox, R.layout.prelogin_field_checkbox});
        sViewsWithIds = new SparseIntArray();
        // These views have ids only and are mapped to slots 6 to 9 without being bound.
        sViewsWithIds.put(R.id.background, 6);
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.scroll_container, 8);
        sViewsWithIds.put(R.id.no_focus_view, 9);
    }

    /**
     * Only fieldId 0 marks the fields bit; other ids report no change.
     */
    private boolean onFieldsChanged(androidx.lifecycle.MutableLiveData<HashMap<String, FormField>> fields, int fieldId) {

        // For a LiveData observer the change id is 0. Any other id leaves the flags as they were
        // and reports no change.
        switch (fieldId) {

            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x1L;

                }
                return true;
            }

        }

        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the fields LiveData, is ever registered, so every other slot reports no
        // change.
        switch (localFieldId) {
            case 0 :
                return onFieldsChanged((androidx.lifecycle.MutableLiveData) object, fieldId);

        }
        return false;
    }


    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
            // Both included checkboxes observe their own data, so they are given the same
            // lifecycle owner as this binding.
            this.termsCheckbox.setLifecycleOwner(lifecycleOwner);
            this.marketingCheckbox.setLifecycleOwner(lifecycleOwner);

    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 8 is the view model variable. Any other id is rejected with false.
        if (8 == variableId) {

            setViewModel((PreloginFieldsViewModel) variable);

        } else {

            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(PreloginFieldsViewModel viewModel) {
            // Writes the viewModel field, which is not declared in this class, and executeBindings
            // reads that same field.
            this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x2 falls in the 0x7 mask, so the map is reread and re-observed on the next
            // pass.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // This local shadows the field. The branch bits 0x8 to 0x40 ORed into it further down stay
        // local and are dropped when the pass ends.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once so the whole pass works from the same view model even if setViewModel runs
        // during it.
        PreloginFieldsViewModel viewModel = this.viewModel;
        boolean viewModelFieldsContainsKeyAgreeToPoliciesJavaLangStringBoolean = false;
        // 0 equals View.VISIBLE, but both values are reassigned inside the 0x7 block before the
        // only code that reads them, which is guarded by the same mask.
        int topSpacerAndroidVisible = 0;
        int bottomSpacerAndroidVisible = 0;
        FormField viewModelFieldsGetMarketingField = null;
        FormField viewModelFieldsGetAgreeToPoliciesField = null;
        boolean viewModelFieldsContainsKeyMarketingJavaLangStringBoolean = false;

        // A fields change, a new viewModel or a full invalidate all rebuild the same state, so one
        // mask covers every case.
        if ((dirtyFlags & 0x7L) != 0) {

                LiveData<HashMap<String, FormField>> viewModelFields = null;
                HashMap<String, FormField> viewModelFieldsValue = null;

                if (viewModel != null) {
                    // read viewModel.fields
                    viewModelFields = viewModel.getFields();
                }
            // Slot 0 follows whichever fields LiveData the current viewModel holds; null
            // unregisters it.
            updateLiveDataRegistration(0, viewModelFields);


                if (viewModelFields != null) {
                    // read viewModel.fields.value
                    viewModelFieldsValue = viewModelFields.getValue();
                }


                // A null map, no viewModel or no fields LiveData leaves both keys absent, so both
                // checkboxes and spacers become GONE with null fields.
                if (viewModelFieldsValue != null) {
                    // read viewModel.fields.value.containsKey("agree_to_policies")
                    viewModelFieldsContainsKeyAgreeToPoliciesJavaLangStringBoolean = viewModelFieldsValue.containsKey("agree_to_policies");
                    // read viewModel.fields.value.get("agree_to_policies")
                    viewModelFieldsGetAgreeToPoliciesField = viewModelFieldsValue.get("agree_to_policies");
                    // read viewModel.fields.value.get("marketing")
                    viewModelFieldsGetMarketingField = viewModelFieldsValue.get("marketing");
                    // read viewModel.fields.value.containsKey("marketing")
                    viewModelFieldsContainsKeyMarketingJavaLangStringBoolean = viewModelFieldsValue.containsKey("marketing");
                }
                // The enclosing block already required a bit in 0x7, so this check always passes.
                // It only records which branch was taken in the local flags.
                if((dirtyFlags & 0x7L) != 0) {
                    if(viewModelFieldsContainsKeyAgreeToPoliciesJavaLangStringBoolean) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                // Same as above, for the "marketing" key: 0x40 when the key is present, 0x20 when
                // it is absent.
                if((dirtyFlags & 0x7L) != 0) {
                    if(viewModelFieldsContainsKeyMarketingJavaLangStringBoolean) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                // read viewModel.fields.value.containsKey("agree_to_policies") ? View.VISIBLE : View.GONE
                bottomSpacerAndroidVisible = (viewModelFieldsContainsKeyAgreeToPoliciesJavaLangStringBoolean) ? (View.VISIBLE) : (View.GONE);
                // read viewModel.fields.value.containsKey("marketing") ? View.VISIBLE : View.GONE
                topSpacerAndroidVisible = (viewModelFieldsContainsKeyMarketingJavaLangStringBoolean) ? (View.VISIBLE) : (View.GONE);
        }
        // Uses the same mask as the block above, so the values computed there are always the ones
        // applied here. For example, a map holding only "agree_to_policies" shows the terms
        // checkbox and the bottom spacer, and sets the marketing checkbox and the top spacer to
        // GONE with a null field.
        if ((dirtyFlags & 0x7L) != 0) {

                // Each checkbox's visibility follows the key it shows, and each spacer follows the
                // same key as one checkbox.
                this.termsCheckbox.setField(viewModelFieldsGetAgreeToPoliciesField);
                // bottomSpacerAndroidVisible holds the "agree_to_policies" result, so the terms
                // checkbox and the bottom spacer always share one visibility.
                this.termsCheckbox.getRoot().setVisibility(bottomSpacerAndroidVisible);
                this.marketingCheckbox.setField(viewModelFieldsGetMarketingField);
                // topSpacerAndroidVisible holds the "marketing" result, so the marketing checkbox
                // and the top spacer always share one visibility.
                this.marketingCheckbox.getRoot().setVisibility(topSpacerAndroidVisible);
                this.topSpacer.setVisibility(topSpacerAndroidVisible);
                this.bottomSpacer.setVisibility(bottomSpacerAndroidVisible);
        }
        // Runs outside the dirty check so the included bindings flush their own pending changes on
        // every pass.
        ViewDataBinding.executeBindingsOn(this.termsCheckbox);
        // The order between the two checkboxes does not matter, because neither reads the other's
        // state.
        ViewDataBinding.executeBindingsOn(this.marketingCheckbox);
    }

    @Override
    public boolean hasPendingBindings() {
        // Any bit counts as pending, including those left by the initial -1.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either included binding counts as pending for this one.
        if (termsCheckbox.hasPendingBindings()) {
            return true;
        }
        if (marketingCheckbox.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Full invalidate also invalidates both included bindings so they redraw from
                // scratch.
                dirtyFlags = 0x4L;
        }
        // Bit 0x4 falls in the 0x7 mask, so the next pass rebuilds every field and visibility, not
        // just the included rows.
        this.termsCheckbox.invalidateAll();
        this.marketingCheckbox.invalidateAll();
        requestRebind();
    }

    // Instantiate and set fields.
    private PreloginRegisterPoliciesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observer slot. The superclass receives the background, container, no-focus view,
        // scroll view and toolbar from slots 6, 1, 9, 8 and 7.
        super(bindingComponent, root, 1
            , (AppCompatImageView) bindings[6]
            , (LinearLayout) bindings[1]
            , (View) bindings[9]
            , (ScrollView) bindings[8]
            , (Toolbar) bindings[7]
            );
        // The tags were only needed by mapBindings to locate these views, so each bound view has
        // its tag cleared.
        this.container.setTag(null);
        // Slot 0 is the layout root, which this class keeps for itself.
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.termsCheckbox = (FieldCheckboxAltBaseBinding) bindings[4];
        // Registers the included binding as a child so lifecycle and rebinds carry over to it.
        setContainedBinding(this.termsCheckbox);
        this.marketingCheckbox = (FieldCheckboxAltBaseBinding) bindings[5];
        setContainedBinding(this.marketingCheckbox);
        // Slots 2 and 3 are the spacers whose visibility follows the marketing and policies keys.
        this.topSpacer = (Space) bindings[2];
        this.topSpacer.setTag(null);
        this.bottomSpacer = (Space) bindings[3];
        this.bottomSpacer.setTag(null);
        // setRootTag runs only after every child is registered, followed by the first
        // invalidateAll, which sets bit 0x4 and requests the initial pass.
        setRootTag(root);
        invalidateAll();
    }

}
