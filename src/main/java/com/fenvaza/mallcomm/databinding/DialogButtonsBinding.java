/*
 * Binds a message model's body text into a scrolling dialog layout and passes the cancel and
 * submit buttons to the base class. A bit mask records why a rebind is needed: setModel sets bit 1
 * and invalidateAll sets bit 2. executeBindings copies the mask and clears it under the object
 * lock before it touches any view. Any pass that sees either bit reads the model's body again and
 * writes it to the text view.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.ordering.status.MessageModel;
import com.fenvaza.mallcomm.views.CustomFontTextView;

public class DialogButtonsBinding extends DialogButtonsBindingBase {

    // views
    private final ScrollView scrollRoot;

    private final CustomFontTextView bodyText;
    // view ids
    private static final SparseIntArray viewsWithIds;
    // includes
    private static final IncludedLayouts includes;
    // bindings
    private long dirtyFlags = -1;

    /**
     * No layouts are included. Slots 2 and 3 of the bindings array hold the cancel and submit
     * buttons, and the constructor reads the root scroll view from slot 0 and the body text from
     * slot 1, so mapBindings is asked for four slots.
     */
    static
    {
        includes = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.button_cancel, 2);
        viewsWithIds.put(R.id.button_submit, 3);
    }

    public DialogButtonsBinding(DataBindingComponent bindingComponent, View view)
    {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 4, includes, viewsWithIds));
    }

    // variable id 3 is the message model
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 3 is accepted and any other id returns false; a value for id 3 of another type
        // fails the cast with ClassCastException.
        boolean isSet = true;
        if (3 == variableId) {
            setModel((MessageModel)variable);
        } else {
            isSet = false;
        }

        return isSet;
    }

    @Override
    public void setModel(MessageModel model)
    {
        this.model = model;
        synchronized(this)
        {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings()
    {
        long flags = 0;
        String modelBody = null;
        synchronized (this)
        {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        MessageModel model = this.model;
        // Mask 3 covers both a new model (bit 1) and a full invalidation (bit 2). With a null
        // model the body text is set to null. Example: setModel right after construction leaves
        // flags 2 | 1 = 3, so a single pass writes the body once.
        if ((flags & 3) != 0)
        {
          if (model != null)
            {
                modelBody = model.getBody();
            }
        }

        if ((flags & 3) != 0)
        {
          TextViewBindingAdapter.setText(this.bodyText, modelBody);
        }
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

        return false;
    }

    @Override
    public void invalidateAll()
    {
        synchronized (this)
        {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    private DialogButtonsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        super(bindingComponent, root, 0, (CustomFontTextView) bindings[2], (CustomFontTextView) bindings[3]
        );
        this.scrollRoot = ((ScrollView) bindings[0]);
        this.scrollRoot.setTag(null);

        this.bodyText = ((CustomFontTextView) bindings[1]);
        this.bodyText.setTag(null);
        setRootTag(root);
        // Sets the mask to 2, so the first pass writes the body text even before any model has
        // been set.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        switch (localFieldId)
        {
        }
        return false;
    }
}
