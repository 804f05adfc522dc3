/*
 * Backs a ListView of contacts, one checkbox per row, with a text filter. allContacts is kept
 * unchanged while visibleContacts holds the current filter result. getCount, getItem and getView
 * all read visibleContacts, and the filter's publishResults replaces it. Selection is stored on
 * each ContactItem, so it survives filtering and any new adapter built over the same items.
 */
package com.fenvaza.mallcomm.fragment.invite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.TextView;

import com.mallcommapp.klepierre.R;

import java.util.ArrayList;
import java.util.Locale;

public class ContactListAdapter extends BaseAdapter {

    /**
     * Holds the list passed in by reference; the filter reads it but never changes it.
     */
    private ArrayList<ContactItem> allContacts;
    /**
     * Starts as a copy of all contacts; after an empty query it becomes the very list held in
     * allContacts.
     */
    private ArrayList<ContactItem> visibleContacts;

    ContactListAdapter(ArrayList<ContactItem> contacts) {

        this.allContacts = contacts;
        this.visibleContacts = new ArrayList<>();
        this.visibleContacts.addAll(this.allContacts);
    }

    /**
     * Scans only the visible rows, so a selected contact hidden by the filter would be left out;
     * performFiltering always keeps selected contacts visible, which keeps them here.
     */
    ArrayList<ContactItem> getSelectedContacts() {
        ArrayList<ContactItem> selected = new ArrayList<>();
        for (ContactItem item : visibleContacts) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }


    /**
     * Each call builds a new Filter; Android's Filter runs performFiltering off the main thread
     * and publishResults on it.
     */
    public Filter createFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults oReturn = new FilterResults();
                ArrayList<ContactItem> results = new ArrayList<>();
                if (constraint != null && constraint.length() > 0) {
                    // Query and fields are lower-cased with the same locale, so matching ignores
                    // case, e.g. "ANN" matches "Anna".
                    String filterString = constraint.toString().toLowerCase(Locale.UK);
                    for (ContactItem contact : allContacts) {
                        // Selected contacts always pass the filter, so checked rows stay on screen
                        // while the query changes.
                        if (contact.selected) {
                            results.add(contact);
                        } else {
                            String name = contact.name;
                            String address = contact.address;

                            if (name != null) {
                                name = name.toLowerCase(Locale.UK);
                            }
                            if (address != null) {
                                address = address.toLowerCase(Locale.UK);
                            }

                            // Tries a substring match on the address first, then on the name;
                            // either match adds the contact once, and a null field never matches.
                            if (address != null && address.contains(filterString)) {
                                results.add(contact);
                            } else if (name != null && name.contains(filterString)) {
                                results.add(contact);
                            }
                        }
                    }
                    oReturn.values = results;
                    oReturn.count = results.size();
                } else {
                    // A null or empty query shows every contact.
                    oReturn.values = allContacts;
                    oReturn.count = allContacts.size();
                }
                return oReturn;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Any other result falls back to an empty list.
                if (results != null && results.values instanceof ArrayList<?>) {
                    visibleContacts = (ArrayList<ContactItem>) results.values;
                } else {
                    visibleContacts = new ArrayList<>();
                }
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getCount() {
        return this.visibleContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.visibleContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change whenever the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater =
                (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = convertView;

        if (inflater != null) {
            if (convertView == null) {
                view = inflater.inflate(R.layout.contact_row, parent, false);
            }

            // The position is stored on the reused row before setChecked, so any listener still
            // attached from an earlier binding writes to this row's item, with the value it
            // already has.
            view.setTag(position);

            CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox);
            cb.setText(visibleContacts.get(position).name);
            cb.setChecked(visibleContacts.get(position).selected);
            View row = view;
            // Reads the position from the tag when the box changes, not from a captured value, so
            // the listener follows the row when it is reused.
            cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (row.getTag() instanceof Integer) {
                    visibleContacts.get((Integer) row.getTag()).setSelected(isChecked);
                }
            });

            TextView tv = (TextView) view.findViewById(R.id.contactTextView);
            tv.setText(visibleContacts.get(position).address);
            return view;
        }
        return null;
    }
}
