/*
 * Downloads the app's centres once and keeps them in a full list. A filtered list and the
 * adapter's names are rebuilt whenever the search text changes or the download finishes. Adapter
 * rows and filtered entries share indexes, so a tapped row leads straight to its centre's id. A
 * failed download shows an error whose button closes the screen.
 */
package com.fenvaza.mallcomm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvaza.mallcomm.Helpers.ListFilter;
import com.fenvaza.mallcomm.Registration.RegisterActivity;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.api.model.centres.response.Centre;
import com.fenvaza.mallcomm.api.model.centres.response.CentreList;
import com.fenvaza.mallcomm.data.search.SearchTextUtils;
import com.mallcommapp.klepierre.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets a signed-in user pick another centre of the app (centres/app_centres, searchable by name)
 * to register an account there; the choice opens RegisterActivity for another account (mode 2).
 */
public class SearchCentreActivity extends BaseActivity {
    private final List<Centre> centres = new ArrayList<>();
    /**
     * Always the same length and order as the adapter's rows; filter is the only place that
     * changes either.
     */
    private final List<Centre> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void openCentrePicker(Activity activity) {
        activity.startActivity(new Intent(activity, SearchCentreActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_centre);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = findViewById(R.id.search_centre_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            RegisterActivity.launch(this, 2, shown.get(position).getId());
            // Finishing here means going back from registration does not return to the picker.
            finish();
        });
        EditText query = findViewById(R.id.search_centre_query);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });

        showProgress();
        ApiEndpoints.Centres.getAppCentres().enqueue(response -> {
            // Dismissed before the outcome is checked, so the progress goes away on both success
            // and failure.
            dismissProgress();
            CentreList list2 = response.getValue();
            if (response.isSuccess() && list2 != null) {
                centres.clear();
                centres.addAll(list2.getCentres());
                // Reapplies whatever the user typed while the list was loading, instead of showing
                // every centre.
                filter(query.getText().toString());
            } else {
                response.showErrorWith(this, (dialog, which) -> finish());
            }
        });
    }

    private void filter(String text) {
        // Trimmed first, so "  west " searches for "west" and a blank field matches every centre.
        String q = text.trim();
        shown.clear();
        adapter.clear();
        shown.addAll(ListFilter.filter(centres, centre -> q.isEmpty() || SearchTextUtils.containsText(centre.getName(), q)));
        for (Centre centre : shown) {
            adapter.add(centre.getName());
        }
    }
}
