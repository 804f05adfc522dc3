/*
 * Implements the prelogin_field binding with a five-bit dirty mask. Setting the field, changes to
 * its three observed live data (text, focus listener, validity) and a full invalidation each set
 * their own bit. executeBindings snapshots the mask and runs only the groups whose bits are set,
 * reading values from the field and applying them to the FieldView. In the other direction, the
 * text watcher installed on full invalidation pushes every edit into the field's text live data,
 * which then sets bit 1 and refreshes the text. Flag changes happen under the binding's lock,
 * while values are read and applied outside it.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.fenvaza.mallcomm.prelogin.fields.FieldView;
import com.fenvaza.mallcomm.prelogin.fields.FormField;

/**
 * Single-root text field binding: shows a FormField's text, hint, focus listener and state, and
 * writes edits back into the field's text live data.
 */
public class PreloginFieldBindingImpl extends PreloginFieldBinding  {

    /**
     * Both are null because the layout has no included layouts and no extra view ids to map.
     */
    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIds;
    /**
     * Despite its name this is the inverse listener for text edits, attached as a text watcher
     * callback; it fires on text changes.
     */
    private InverseBindingListener focusChangeCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back into the field's text live data
            java.lang.String fieldViewText = TextViewBindingAdapter.getTextString(fieldView);
            boolean fieldNotNull = false;
            FormField field = PreloginFieldBindingImpl.this.field;
            fieldNotNull = (field) != (null);
            androidx.lifecycle.MutableLiveData<java.lang.String> textLiveData = null;
            // With no field or no text live data the typed text is dropped rather than stored.
            if (fieldNotNull) {
                textLiveData = field.getText();
                if (textLiveData != null) {
                    // setValue is the main-thread setter, and text watcher callbacks arrive on the
                    // main thread.
                    textLiveData.setValue(fieldViewText);
                }
            }
        }
    };
    /**
     * Bits 1, 2 and 4 are the text, focus-listener and validity live data; 8 is the field itself; 16
     * is full invalidation.
     */
    private long dirtyFlags = -1L;
    static {
        includedLayouts = null;
        viewIds = null;
    }

    public PreloginFieldBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // One binding slot is mapped across the roots, and slot 0 is the FieldView.
        this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 1, includedLayouts, viewIds));
    }
    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        switch (localFieldId) {
            // Local ids 0 to 2 match the updateLiveDataRegistration calls in executeBindings; the
            // constructor's count of 3 must stay in step.
            case 0 :
                return onChangeTextLiveData((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeFocusListener((androidx.lifecycle.MutableLiveData<android.view.View.OnFocusChangeListener>) object, fieldId);
            case 2 :
                return onChangeBooleanLiveData((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTextLiveData(MutableLiveData<String> liveData, int fieldId) {
        // Field id 0 is what the base class passes when a live data value changes. Other ids
        // return false, so no rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFocusListener(MutableLiveData<View.OnFocusChangeListener> liveData, int fieldId) {
        // Focus listener changes set bit 2, which only the focus group reads.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBooleanLiveData(MutableLiveData<Boolean> liveData, int fieldId) {
        // Validity changes set bit 4, which only the state group reads.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

        @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 6 is the field; other ids return false.
        if (6 == variableId) {
            setField((com.fenvaza.mallcomm.prelogin.fields.FormField) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setField(@Nullable com.fenvaza.mallcomm.prelogin.fields.FormField field) {
        // The field is stored before bit 8 is raised, so the next pass reads the new field.
        // Because bit 8 is in every group's mask, replacing the field refreshes text, focus
        // listener, hint and state together.
        this.field = field;
        synchronized(this) {
            dirtyFlags |= 8L;
        }
        // Lets observers of variable 6 see that the field was swapped.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The local copy drives the whole pass. Bits raised while the pass runs stay in the
            // field and cause another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // These locals start null. When a group does not run, its apply block below is guarded by
        // the same mask and is skipped as well, so no unread null ever reaches the view.
        android.view.View.OnFocusChangeListener focusListener = null;
        java.lang.Boolean booleanLiveDataValue = null;
        androidx.lifecycle.MutableLiveData<android.view.View.OnFocusChangeListener> focusListenerLiveData = null;
        java.lang.CharSequence fieldHint = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> booleanLiveData = null;
        com.fenvaza.mallcomm.prelogin.fields.FormField field = this.field;
        java.lang.String textValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> textLiveData = null;
        // Mask 31 is every bit; each group below adds 8 and 16 to its own live data bit, e.g. text
        // uses 1+8+16 = 25.
        if ((dirtyFlags & 31L) != 0) {


                // Worked case: typing sets only bit 1. 1 & 25 is nonzero, but 1 & 26, 1 & 24 and 1
                // & 28 are all zero, so only the text is reread and reapplied.
                if ((dirtyFlags & 25L) != 0) {




                            if (field != null) {
                                // read field.text
                                textLiveData = field.getText();
                            }
                            // Registering null drops the observer on a previous field's text when
                            // the field is replaced or cleared.
                            updateLiveDataRegistration(0, textLiveData);


                            // A field without text live data leaves textValue null, which clears
                            // the view's text below.
                            if (textLiveData != null) {
                                // read field.text.getValue()
                                textValue = textLiveData.getValue();
                            }
                }
                if ((dirtyFlags & 26L) != 0) {



                            // read field.focusChangeListener
                            if (field != null) {
                                focusListenerLiveData = field.getFocusListener();
                            }
                            // Same pattern as slot 0: passing null unregisters the old field's
                            // listener data.
                            updateLiveDataRegistration(1, focusListenerLiveData);
                            // read field.focusChangeListener.getValue()
                            focusListener = null;

                            if (focusListenerLiveData != null) {
                                focusListener = focusListenerLiveData.getValue();
                            }
                }
                // The hint is not live data, so it refreshes only when the field is set or
                // everything is invalidated (8+16 = 24).
                if ((dirtyFlags & 24L) != 0) {
                        // field.hint
                        if (field != null) {
                            fieldHint = field.getHint();
                        }
                }
                // A validity change alone sets bit 4. 4 & 28 is nonzero while 4 & 25, 4 & 26 and 4
                // & 24 are zero, so only the state is reread.
                if ((dirtyFlags & 28L) != 0) {



                            // read field.state
                            if (field != null) {
                                // The state group reads the field's validity live data.
                                booleanLiveData = field.getValidity();
                            }
                            updateLiveDataRegistration(2, booleanLiveData);
                            // read field.state.getValue()
                            booleanLiveDataValue = null;

                            if (booleanLiveData != null) {
                                booleanLiveDataValue = booleanLiveData.getValue();
                            }
                }
        }
        if ((dirtyFlags & 26L) != 0) {

                // A null listener, from no field or an empty live data, removes any listener set
                // earlier.
                this.fieldView.setOnFocusChangeListener(focusListener);
        }
        if ((dirtyFlags & 24L) != 0) {

                this.fieldView.setHint(fieldHint);
                // Runs with the hint on field change only, so whatever it binds must not depend on
                // text or state updates.
                FieldView.bindField(this.fieldView, field);
        }
        if ((dirtyFlags & 25L) != 0) {

            // An edit written back by the watcher returns here through bit 1.
            // TextViewBindingAdapter.setText skips text whose contents are unchanged, so this echo
            // does not reset the cursor or loop.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fieldView, textValue);
        }
        if ((dirtyFlags & 28L) != 0) {

                // bindState receives null when there is no validity data or value, and FormField
                // decides how that shows.
                FormField.bindState(this.fieldView, booleanLiveDataValue);
        }

        // Only a full invalidation (bit 16) installs the watcher, so it is attached once and not
        // stacked on every rebind.
        if ((dirtyFlags & 16L) != 0) {
            // The callback is passed in the text-changed-attribute position. setTextWatcher tracks
            // the watcher on the view and removes the previous one before adding this.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.fieldView, null, null, null, focusChangeCallback);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending, including bit 16 alone right after invalidateAll.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment forces bit 16, hitting every group above and reattaching the
                // text watcher.
                dirtyFlags = 16L;
        }
        requestRebind();
    }

    private PreloginFieldBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots, Object[] bindings) {
        // The first root becomes this binding's root; the 3 is the count of observed live data
        // slots.
        super(bindingComponent, roots[0], 3
            , (com.fenvaza.mallcomm.prelogin.fields.FieldView) bindings[0]
            );
        this.fieldView.setTag(null);
        setRootTag(roots);
        // Sets bit 16, so the first pass binds everything and installs the watcher even before a
        // field is set. With no field, text, hint and listener all receive null.
        invalidateAll();
    }

}
