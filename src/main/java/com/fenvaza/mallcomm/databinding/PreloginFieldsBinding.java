/*
 * Feeds a prelogin form of four included field layouts from one observable map of form fields held
 * by the view model. setFormViewModel sets bit 2 and invalidateAll sets bit 4. executeBindings
 * then observes the fields LiveData at local slot 0, and each later value change sets bit 1
 * through onFieldsChanged. Any of these three bits makes a pass look up the gender, dob, postcode
 * and activity entries and hand each one to its included binding. After that, the four children
 * execute their own pending bindings. The lifecycle owner, invalidation and pending checks are
 * forwarded to all four children.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.prelogin.fields.FormField;
import com.fenvaza.mallcomm.prelogin.fields.PreloginFieldsViewModel;

import java.util.HashMap;

public class PreloginFieldsBinding extends PreloginFieldsBindingBase {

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
     * These included bindings are registered with setContainedBinding in the constructor, so this
     * binding acts as their container.
     */
    private final PreloginFieldBinding genderField;
    private final PreloginFieldBinding dobField;
    private final PreloginFieldBinding postcodeField;
    private final FieldCheckboxAltBaseBinding activityField;
    /**
     * The field container (index 1) includes three prelogin_field layouts in slots 2 to 4 and one
     * checkbox layout in slot 5. Slot 6 is the no-focus view handed to the base class, which makes
     * seven slots in all.
     */
    static
    {
        includes = new IncludedLayouts(7);
        includes.setIncludes(1, new String[]{"prelogin_field", "prelogin_field", "prelogin_field", "prelogin_field_checkbox"}, new int[]{2, 3, 4, 5}, new int[]{R.layout.prelogin_field, R.layout.prelogin_field, R.layout.prelogin_field, R.layout.prelogin_field_checkbox});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.no_focus_view, 6);
    }

    public PreloginFieldsBinding(DataBindingComponent bindingComponent, View view)
    {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 7, includes, viewsWithIds));
    }

    /**
     * Field id 0 from the observed map sets bit 1 and returns true, so a rebind follows; any other
     * field id is ignored.
     */
    private boolean onFieldsChanged(androidx.lifecycle.MutableLiveData<HashMap<String, FormField>> fields, int fieldId) {
        switch (fieldId)
        {
            case 0 : {
                synchronized(this)
                {
                    this.dirtyFlags |= 1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        switch (localFieldId)
        {
            case 0: {
                return onFieldsChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        genderField.setLifecycleOwner(lifecycleOwner);
        dobField.setLifecycleOwner(lifecycleOwner);
        postcodeField.setLifecycleOwner(lifecycleOwner);
        activityField.setLifecycleOwner(lifecycleOwner);
    }

    // variable id 8 is the form view model
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean isSet = true;
        // Only id 8 is accepted and any other id returns false; a value of another type fails the
        // cast.
        if (8 == variableId) {
            setFormViewModel((PreloginFieldsViewModel) variable);
        } else {
            isSet = false;
        }

        return isSet;
    }

    public void setFormViewModel(PreloginFieldsViewModel formViewModel)
    {
        this.formViewModel = formViewModel;
        synchronized(this)
        {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings()
    {
        long flags = 0;
        FormField fieldFieldsGetValueGetGender = null;
        FormField fieldFieldsGetValueGetDob = null;
        FormField fieldFieldsGetValueGetActivity = null;
        FormField fieldFieldsGetValuePostcode = null;
        synchronized (this)
        {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        LiveData<HashMap<String, FormField>> fieldFields = null;
        PreloginFieldsViewModel formViewModel = this.formViewModel;
        // Mask 7 is bits 1, 2 and 4 together, so every reason for a pass rereads the whole map.
        // Example: posting a new map to the LiveData gives flags 1, and since 1 & 7 is not 0, all
        // four fields are refreshed.
        if ((flags & 7) != 0)
        {
            if (formViewModel != null)
            {
                fieldFields = formViewModel.getFields();
            }
            // Registering the LiveData at local slot 0 routes its later value changes to
            // onFieldChange. With a null view model this registers null in that slot.
            updateLiveDataRegistration(0, fieldFields);
            HashMap<String,FormField> fieldsGetValue = null;
            if (fieldFields != null)
            {
                fieldsGetValue = fieldFields.getValue();
            }
            // If the map is missing, or it lacks one of the keys, that field stays null, and the
            // null is still passed to its included binding below.
            if (fieldsGetValue != null)
            {
                fieldFieldsGetValuePostcode = fieldsGetValue.get("postcode");
                fieldFieldsGetValueGetDob = fieldsGetValue.get("dob");
                fieldFieldsGetValueGetGender = fieldsGetValue.get("gender");
                fieldFieldsGetValueGetActivity = fieldsGetValue.get("activity");
            }
        }
        if ((flags & 7) != 0)
        {
            this.genderField.setField(fieldFieldsGetValueGetGender);
            this.dobField.setField(fieldFieldsGetValueGetDob);
            this.postcodeField.setField(fieldFieldsGetValuePostcode);
            this.activityField.setField(fieldFieldsGetValueGetActivity);
        }

        // These calls sit outside the mask check, so they run on every pass and let each child
        // apply pending changes of its own.
        executeBindingsOn(genderField);
        executeBindingsOn(dobField);
        executeBindingsOn(postcodeField);
        executeBindingsOn(activityField);
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized (this)
        {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if this binding or any one of the four included bindings has some.
        if (this.genderField.hasPendingBindings())
        {
            return true;
        }
        if (this.dobField.hasPendingBindings())
        {
            return true;
        }
        if (this.postcodeField.hasPendingBindings())
        {
            return true;
        }
        if (this.activityField.hasPendingBindings())
        {
            return true;
        }

        return false;
    }

    @Override
    public void invalidateAll()
    {
        synchronized (this)
        {
            this.dirtyFlags = 4;
        }
        this.genderField.invalidateAll();
        this.dobField.invalidateAll();
        this.postcodeField.invalidateAll();
        this.activityField.invalidateAll();
        requestRebind();
    }

    private PreloginFieldsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        // A local field count of 1 matches the single LiveData slot used in executeBindings.
        super(bindingComponent, root, 1, (View) bindings[6]
        );
        this.rootLayout = ((CoordinatorLayout) bindings[0]);
        this.rootLayout.setTag(null);

        this.fieldContainer = ((LinearLayout) bindings[1]);
        this.fieldContainer.setTag(null);

        this.genderField = ((PreloginFieldBinding) bindings[2]);
        // Marking each include as contained means a rebind requested by the child is routed
        // through this binding.
        setContainedBinding(this.genderField);

        this.dobField = ((PreloginFieldBinding) bindings[3]);
        setContainedBinding(this.dobField);

        this.postcodeField = ((PreloginFieldBinding) bindings[4]);
        setContainedBinding(this.postcodeField);

        this.activityField = ((FieldCheckboxAltBaseBinding) bindings[5]);
        setContainedBinding(this.activityField);
        setRootTag(root);
        invalidateAll();
    }
}
