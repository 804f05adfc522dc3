/*
 * Lets the AppCompat SearchView's inner auto-complete text field take a plain ArrayAdapter and
 * item-click listener in place of the cursor-based suggestions adapter.
 */
package com.fenvaza.mallcomm.Helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;

import com.mallcommapp.klepierre.R;

public class CustomArrayAdapterSearchView extends SearchView {

    private SearchView.SearchAutoComplete autoComplete;

    public CustomArrayAdapterSearchView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        initAutoComplete();

    }

    public void initAutoComplete() {
        // The inner field is looked up by the search_src_text id. setAdapter,
        // setOnItemClickListener and setText all dereference it, so this lookup runs in the
        // constructor before any of them.
        this.autoComplete = (SearchView.SearchAutoComplete) findViewById(R.id.search_src_text);
        setAdapter(null);
        setOnItemClickListener(null);
    }

    /**
     * Left empty so that a cursor adapter passed in never replaces the ArrayAdapter on the field.
     */
    @Override
    public void setSuggestionsAdapter(CursorAdapter suggestionsadapter) {}

    public void setAdapter(ArrayAdapter<?> arrayadapter) {
        this.autoComplete.setAdapter(arrayadapter);

    }

    public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener onitemclicklistener) {
        this.autoComplete.setOnItemClickListener(onitemclicklistener);

    }

    public void setText(String text) {
        this.autoComplete.setText(text);
        // Puts the caret after the new text.
        autoComplete.setSelection(autoComplete.getText().length());
    }
}
