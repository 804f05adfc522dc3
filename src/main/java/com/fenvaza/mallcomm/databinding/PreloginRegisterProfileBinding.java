/*
 * Wires the prelogin register profile screen to a PreloginFieldsViewModel. The constructor picks
 * views and four included field bindings out of a fixed slot table, then calls invalidateAll to
 * schedule the first pass. setViewModel and changes to the observed field-map live data set bits
 * in dirtyFlags under the lock and request a rebind. executeBindings takes and clears those bits,
 * reads the map once, hands each FormField to its include, and sets the visibility of the includes
 * and spacers from which keys are present. The includes share this binding's lifecycle owner,
 * invalidation and pending state, and are flushed at the end of every pass.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.prelogin.fields.FormField;
import com.fenvaza.mallcomm.prelogin.fields.PreloginFieldsViewModel;

import java.util.HashMap;

/**
 * Binds the prelogin fields screen: four included field layouts whose visibility follows which
 * keys are present in the view model's field map, plus three spacers between them.
 */
public class PreloginRegisterProfileBinding extends PreloginFieldsScreenBinding  {

    /**
     * Built once in the static block and passed to mapBindings, which uses it to inflate and
     * collect the four includes.
     */
    @Nullable
    private static final IncludedLayouts includedLayouts;
    /**
     * Lets mapBindings find views that have ids but no binding expressions and put them in slots 9
     * to 12.
     */
    @Nullable
    private static final SparseIntArray viewIds;
    /**
     * Slot 0, the layout root.
     */
    @NonNull
    private final CoordinatorLayout rootLayout;
    /**
     * Include in slot 5; executeBindings gives it the "firstname" entry of the map.
     */
    @NonNull
    private final PreloginFieldBinding firstNameField;
    /**
     * Include in slot 6; it gets the "lastname" entry.
     */
    @NonNull
    private final PreloginFieldBinding lastNameField;
    /**
     * Include in slot 7; it gets the "phone" entry through setFieldViewModel.
     */
    @NonNull
    private final PreloginFieldPhoneBindingBase phoneField;
    /**
     * Include in slot 8; it gets the "local" entry.
     */
    @NonNull
    private final PreloginFieldSelectionBindingBase selectionField;
    /**
     * Slots 2 to 4 hold the three spacers, cast in the private constructor.
     */
    @NonNull
    private final Space spacerFirst;
    @NonNull
    private final Space spacerSecond;
    @NonNull
    private final Space spacerThird;
    /**
     * Bit 1 is the field map live data, bit 2 the view model, bit 4 set by invalidateAll; bits 8
     * to 1024 are written inside executeBindings only. Starting at -1 marks everything dirty until
     * the first pass.
     */
    private long dirtyFlags = -1L;
    static {
        // Thirteen slots: indices 0 to 4 are views in this layout, 5 to 8 the included bindings, 9
        // to 12 the id-only views in viewIds.
        includedLayouts = new IncludedLayouts(13);
        // Includes nest under the view at index 1 (the container) and occupy binding slots 5 to 8
        // in this order; the constructor casts by these indices, so reordering here must be
        // mirrored there.
        includedLayouts.setIncludes(1, new String[]{"prelogin_field", "prelogin_field", "prelogin_field_phone", "prelogin_field_selection"}, new int[]{5, 6, 7, 8}, new int[]{R.layout.prelogin_field, R.layout.prelogin_field, R.layout.prelogin_field_phone, R.layout.prelogin_field_selection});
        // The slot numbers here must match the casts in the private constructor: 9 the background
        // image, 10 the toolbar, 11 the scroll container, 12 the no_focus_view.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.background, 9);
        viewIds.put(R.id.toolbar, 10);
        viewIds.put(R.id.scroll_container, 11);
        viewIds.put(R.id.no_focus_view, 12);
    }

    /**
     * mapBindings walks the inflated tree once and fills a 13-slot array from the tagged views,
     * the include table and viewIds; the private constructor then takes views out of that array by
     * index.
     */
    public PreloginRegisterProfileBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, includedLayouts, viewIds));
    }
    /**
     * The data binding runtime calls this when an observed local field changes. Local id 0 is the
     * field map registered in executeBindings; any other id is ignored and returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFieldsMap((MutableLiveData<HashMap<String, FormField>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFieldsMap(MutableLiveData<HashMap<String, FormField>> liveData, int fieldId) {
        // Only field id 0 (the whole value) marks the map dirty; any other id returns false so no
        // rebind is scheduled.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 1L;
            }
            // Returning true tells the runtime that this binding needs a new pass.
            return true;
        }
        return false;
    }

    /**
     * Without a lifecycle owner, the field-map live data registered in executeBindings is not
     * observed, so later map changes would not trigger rebinds.
     */
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Each included binding needs the owner too, otherwise live data observed inside it would
        // never deliver updates.
        super.setLifecycleOwner(lifecycleOwner);
        this.firstNameField.setLifecycleOwner(lifecycleOwner);
        this.lastNameField.setLifecycleOwner(lifecycleOwner);
        this.phoneField.setLifecycleOwner(lifecycleOwner);
        this.selectionField.setLifecycleOwner(lifecycleOwner);
    }

        /**
         * If id 8 is passed with an object that is not a PreloginFieldsViewModel, the cast in the
         * branch below throws ClassCastException.
         */
        @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 8 is the view model; any other id is reported as not handled so the caller
        // can try elsewhere.
        if (8 == variableId) {
            setViewModel((PreloginFieldsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the view model in the inherited viewModel field, marks bit 2, notifies observers of
     * property 8 and requests a rebind. The views change only when executeBindings runs later.
     */
    public void setViewModel(@Nullable PreloginFieldsViewModel viewModel) {
        this.viewModel = viewModel;
        // The flag is set under the lock because onFieldChange may set bits from another thread at
        // the same time.
        synchronized(this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    /**
     * Runs one pass. It works out four FormFields and four visibilities from a single snapshot of
     * the map value, applies them, then flushes the includes. For example, a map holding only
     * "firstname" and "phone" leaves first name, phone and spacerSecond visible, and sets last
     * name, selection, spacerFirst and spacerThird to GONE.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared atomically so changes arriving during this pass schedule a
        // fresh pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once into a local so the whole pass uses the same view model, even if setViewModel
        // runs in the meantime.
        PreloginFieldsViewModel viewModel = this.viewModel;
        boolean viewModelIsFirstVisible = false;
        boolean viewModelIsLastVisible = false;
        boolean viewModelIsPhoneVisible = false;
        boolean viewModelIsSelectionVisile = false;
        int viewModelIsFirstVisible1 = 0;
        FormField viewModelPreloginFieldsMapGetPhone = null;
        FormField viewModelPreloginFieldsMapGetLocal = null;
        androidx.lifecycle.LiveData<HashMap<String, FormField>> viewModelPreloginFieldsMap = null;
        FormField viewModelPreloginFieldsMapGetLastname = null;
        FormField viewModelPreloginFieldsMapGetFirstname = null;
        HashMap<String, FormField> viewModelPreloginFieldsMapValue = null;
        int viewModelIsLastVisible1 = 0;
        int viewModelIsPhoneVisible1 = 0;
        int viewModelIsSelectionVisile1 = 0;
        // Mask 7 covers map, view model and full invalidation; any of them means every field and
        // visibility is recomputed.
        if ((dirtyFlags & 7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.preloginFieldsMap
                    viewModelPreloginFieldsMap = viewModel.getFields();
                }
                // Registration runs even with a null view model so a previously observed map is
                // unregistered.
                updateLiveDataRegistration(0, viewModelPreloginFieldsMap);


                // The value is read directly here; a later change to the map arrives through
                // onFieldChange and brings a new pass with a fresh read.
                if (viewModelPreloginFieldsMap != null) {
                    // read viewModel.preloginFieldsMap.getValue()
                    viewModelPreloginFieldsMapValue = viewModelPreloginFieldsMap.getValue();
                }

                // With no map value every key reads as absent, so all fields and spacers end up
                // GONE.
                if (viewModelPreloginFieldsMapValue != null) {
                    // read viewModel.preloginFieldsMap.getValue().containsKey("local")
                    viewModelIsFirstVisible = viewModelPreloginFieldsMapValue.containsKey("local");
                    // read viewModel.preloginFieldsMap.getValue().get("lastname")
                    viewModelPreloginFieldsMapGetLastname = viewModelPreloginFieldsMapValue.get("lastname");
                    // read viewModel.preloginFieldsMap.getValue().containsKey("firstname")
                    viewModelIsLastVisible = viewModelPreloginFieldsMapValue.containsKey("firstname");
                    // read viewModel.preloginFieldsMap.getValue().get("phone")
                    viewModelPreloginFieldsMapGetPhone = viewModelPreloginFieldsMapValue.get("phone");
                    // read viewModel.preloginFieldsMap.getValue().containsKey("lastname")
                    viewModelIsPhoneVisible = viewModelPreloginFieldsMapValue.containsKey("lastname");
                    // read viewModel.preloginFieldsMap.getValue().containsKey("phone")
                    viewModelIsSelectionVisile = viewModelPreloginFieldsMapValue.containsKey("phone");
                    // read viewModel.preloginFieldsMap.getValue().get("local")
                    viewModelPreloginFieldsMapGetLocal = viewModelPreloginFieldsMapValue.get("local");
                    // read viewModel.preloginFieldsMap.getValue().get("firstname")
                    viewModelPreloginFieldsMapGetFirstname = viewModelPreloginFieldsMapValue.get("firstname");
                }
            // These branch bits are never read later in this pass; they only record which side of
            // each condition was taken.
            if((dirtyFlags & 7L) != 0) {
                if(viewModelIsFirstVisible) {
                        dirtyFlags |= 64L;
                }
                else {
                        dirtyFlags |= 32L;
                }
            }
            if((dirtyFlags & 7L) != 0) {
                if(viewModelIsLastVisible) {
                        dirtyFlags |= 16L;
                }
                else {
                        dirtyFlags |= 8L;
                }
            }
            if((dirtyFlags & 7L) != 0) {
                if(viewModelIsPhoneVisible) {
                        dirtyFlags |= 1024L;
                }
                else {
                        dirtyFlags |= 512L;
                }
            }
            if((dirtyFlags & 7L) != 0) {
                if(viewModelIsSelectionVisile) {
                        dirtyFlags |= 256L;
                }
                else {
                        dirtyFlags |= 128L;
                }
            }


                // read viewModel.preloginFieldsMap.getValue().containsKey("local") ? View.VISIBLE : View.GONE
                viewModelIsFirstVisible1 = ((viewModelIsFirstVisible) ? (View.VISIBLE) : (View.GONE));
                // read viewModel.preloginFieldsMap.getValue().containsKey("firstname") ? View.VISIBLE : View.GONE
                viewModelIsLastVisible1 = ((viewModelIsLastVisible) ? (View.VISIBLE) : (View.GONE));
                // read viewModel.preloginFieldsMap.getValue().containsKey("lastname") ? View.VISIBLE : View.GONE
                viewModelIsPhoneVisible1 = ((viewModelIsPhoneVisible) ? (View.VISIBLE) : (View.GONE));
                // read viewModel.preloginFieldsMap.getValue().containsKey("phone") ? View.VISIBLE : View.GONE
                viewModelIsSelectionVisile1 = ((viewModelIsSelectionVisile) ? (View.VISIBLE) : (View.GONE));
        }
        // Uses the same mask as the computation block, so every local used here was filled above.
        if ((dirtyFlags & 7L) != 0) {

            // Each view's visibility comes from a different key than the field it shows: first
            // name shows when "firstname" exists, last name on "lastname", phone on "phone",
            // selection on "local". Spacers follow last name, phone and local presence
            // respectively.
            this.firstNameField.setField(viewModelPreloginFieldsMapGetFirstname);
            this.firstNameField.getRoot().setVisibility(viewModelIsLastVisible1);
            // get returns null for an absent key, so the include receives null and is cleared
            // rather than keeping a previous field.
            this.lastNameField.setField(viewModelPreloginFieldsMapGetLastname);
            this.lastNameField.getRoot().setVisibility(viewModelIsPhoneVisible1);
            this.phoneField.setFieldViewModel(viewModelPreloginFieldsMapGetPhone);
            this.phoneField.getRoot().setVisibility(viewModelIsSelectionVisile1);
            this.selectionField.setField(viewModelPreloginFieldsMapGetLocal);
            this.selectionField.getRoot().setVisibility(viewModelIsFirstVisible1);
            this.spacerFirst.setVisibility(viewModelIsPhoneVisible1);
            this.spacerSecond.setVisibility(viewModelIsSelectionVisile1);
            this.spacerThird.setVisibility(viewModelIsFirstVisible1);
        }
        // Included bindings are flushed every pass, even when nothing here changed, so their own
        // pending changes are applied too.
        executeBindingsOn(firstNameField);
        executeBindingsOn(lastNameField);
        executeBindingsOn(phoneField);
        executeBindingsOn(selectionField);
    }
    @Override
    public boolean hasPendingBindings() {
        // Pending if this binding or any included one still has work queued.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (firstNameField.hasPendingBindings()) {
            return true;
        }
        if (lastNameField.hasPendingBindings()) {
            return true;
        }
        if (phoneField.hasPendingBindings()) {
            return true;
        }
        if (selectionField.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Invalidating the includes as well makes their next flush rebind them completely;
     * requestRebind then schedules the pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR: this discards any finer flags and forces the full
                // mask-7 path on the next pass.
                dirtyFlags = 4L;
        }
        firstNameField.invalidateAll();
        lastNameField.invalidateAll();
        phoneField.invalidateAll();
        selectionField.invalidateAll();
        requestRebind();
    }

    /**
     * Slot layout: 0 is the root, 1 the container, 2 to 4 the spacers, 5 to 8 the includes, and 9
     * to 12 the viewIds entries. If the layout does not match these indices, the casts below throw
     * ClassCastException.
     */
    private PreloginRegisterProfileBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // The 1 is the count of observable local fields, matching the single id used in
        // onFieldChange.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[1]
            , (android.view.View) bindings[12]
            , (android.widget.ScrollView) bindings[11]
            , (androidx.appcompat.widget.Toolbar) bindings[10]
            );
        // Clearing tags left by mapBindings stops these views being mistaken for unbound layout
        // roots later.
        this.container.setTag(null);
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.firstNameField = (PreloginFieldBinding) bindings[5];
        // Links each include to this binding as its container, so a rebind requested by the
        // include is routed to this binding's pass.
        setContainedBinding(this.firstNameField);
        this.lastNameField = (PreloginFieldBinding) bindings[6];
        setContainedBinding(this.lastNameField);
        this.phoneField = (PreloginFieldPhoneBindingBase) bindings[7];
        setContainedBinding(this.phoneField);
        this.selectionField = (PreloginFieldSelectionBindingBase) bindings[8];
        setContainedBinding(this.selectionField);
        this.spacerFirst = (android.widget.Space) bindings[2];
        this.spacerFirst.setTag(null);
        this.spacerSecond = (android.widget.Space) bindings[3];
        this.spacerSecond.setTag(null);
        this.spacerThird = (android.widget.Space) bindings[4];
        this.spacerThird.setTag(null);
        // Tags the root with this binding so the data binding utilities can find it again from the
        // view.
        setRootTag(root);
        // Schedules the first full binding pass as soon as the binding is built.
        invalidateAll();
    }

}
