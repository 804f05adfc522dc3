/*
 * Keeps two lists in step: shown, the items currently listed, and the adapter's strings built from
 * them, so a tapped position always maps back to its item. Each change in the search field
 * rebuilds both from the full items list using the provider's text. An empty search restores every
 * item. The caller's list is only read and is never changed here.
 */
package com.fenvaza.mallcomm.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.ListFilter;
import com.fenvaza.mallcomm.data.search.SearchTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing items with a search field above them; typing narrows the list to items whose
 * text contains the search, and a tap picks an item.
 */
public class SearchableDialogs {

    /**
     * Supplies each item's text and the title, and is told of the pick.
     */
    public interface SearchableItemProvider<T> {
        String getText(T item);

        void onItemSelected(Dialog dialog, T item);

        CharSequence getTitle();
    }

    public static <T> AlertDialog showSearchableDialog(Context context, List<T> items, SearchableItemProvider<T> provider) {
        View view = View.inflate(context, R.layout.dialog_searchable, null);
        EditText search = view.findViewById(R.id.search_text);
        ListView list = view.findViewById(R.id.search_list);
        final List<T> shown = new ArrayList<>(items);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, texts(shown, provider));
        list.setAdapter(adapter);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(provider.getTitle())
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .create();

        // Picking does not close the dialog; the provider gets it and dismisses it when it wants.
        // The position indexes shown, which matches the adapter only because both are rebuilt
        // together.
        list.setOnItemClickListener((parent, itemView, position, id) -> provider.onItemSelected(dialog, shown.get(position)));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a search of only spaces counts as empty and lists every item.
                String query = s.toString().trim();
                shown.clear();
                shown.addAll(ListFilter.filter(items, item -> query.isEmpty() || SearchTextUtils.containsText(provider.getText(item), query)));
                // The same adapter is refilled rather than replaced; ArrayAdapter's clear and
                // addAll notify the ListView, which redraws from the new strings.
                adapter.clear();
                adapter.addAll(texts(shown, provider));
            }
        });
        dialog.show();
        return dialog;
    }

    private static <T> List<String> texts(List<T> items, SearchableItemProvider<T> provider) {
        List<String> texts = new ArrayList<>();
        for (T item : items) {
            texts.add(provider.getText(item));
        }
        return texts;
    }
}
