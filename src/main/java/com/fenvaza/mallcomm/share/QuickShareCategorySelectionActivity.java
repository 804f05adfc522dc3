/*
 * Lets the user pick the category that shared content should go to, and returns the pick to the
 * activity that started this one. It loads the quick-share categories. When the "mimeTypes" extra
 * names any types, it keeps only categories whose identifiable matches them. The matches appear in
 * a four-column grid. A tap returns the category as JSON under "quick_share_target" and closes the
 * screen. The progress bar is hidden when the request finishes, whatever its outcome.
 */
package com.fenvaza.mallcomm.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.ListFilter;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.data.provider.CategoryProvider;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.data.stream.Identifiable;
import com.fenvaza.mallcomm.data.search.SearchTextUtils;

import java.util.List;

public class QuickShareCategorySelectionActivity extends AppCompatActivity {

    /**
     * Sets RESULT_OK only when this activity was started for a result and a category was chosen.
     * Otherwise it just finishes with the default result. If building the JSON throws, the error
     * is reported and RESULT_OK is still set, with an intent that lacks the extra.
     */
    void setResultAndFinish(Category category) {
        if (getCallingActivity() != null && category != null) {
            Intent result = new Intent();
            try {
                result.putExtra("quick_share_target", new ShareTarget(category).toJson().toString());
            } catch (Exception e) {
                MallcommApplication.reportException(e);
            }
            setResult(Activity.RESULT_OK, result);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Intent intent = getIntent();

        setContentView(R.layout.quick_share_category_selection_activity);
        // Parsed before the request and captured by the callback. An empty list turns off
        // filtering.
        List<String> mimeTypes = SearchTextUtils.parseMimeTypes(intent.getStringExtra("mimeTypes"));
        ApiEndpoints.Categories.getQuickshareCategories().enqueue(result -> {
            if (result.isSuccess() && result.getValue() instanceof CategoryProvider) {
                List<Category> categories = ((CategoryProvider) result.getValue()).getSource().getCategoryList(true);
                if (mimeTypes.size() > 0) {
                    categories = ListFilter.filter(categories, (category) -> {
                        Identifiable identifiable = category.getIdentifiable();
                        // Categories without an identifiable are dropped whenever filtering is
                        // active.
                        return identifiable != null && identifiable.matches(mimeTypes);
                    });
                }
                if (categories.size() > 0) {
                    RecyclerView recyclerView = findViewById(R.id.recyclerView);

                    int spanCount = 4;

                    GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
                    recyclerView.setLayoutManager(layoutManager);

                    // This activity serves as both the lifecycle owner and, through
                    // setResultAndFinish, the click listener.
                    recyclerView.setAdapter(new CategoryAdapter(this, this, categories, this::setResultAndFinish));
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    // With no matching categories an empty view is shown instead of the list. If
                    // the request fails, the empty view is shown as well.
                    findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                }
                ((ContentLoadingProgressBar) findViewById(R.id.progressBar)).hide();
            } else {
                findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                ((ContentLoadingProgressBar) findViewById(R.id.progressBar)).hide();
            }
        });
    }
}
