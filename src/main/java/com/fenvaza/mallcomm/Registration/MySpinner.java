/*
 * Replaces the spinner's usual dropdown with a dialog. A tap first notifies the click listener,
 * then copies the text of every adapter item into a list shown under a search field. Typing
 * narrows the list to the labels that contain the query. A parallel list of adapter positions maps
 * each visible row back to its item, so a pick sets the spinner's selection to that item's
 * original position. The title and button text are read from the setters on every tap.
 */
package com.fenvaza.mallcomm.Registration;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import com.mallcommapp.klepierre.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner whose choices open in a dialog with a search box, for long lists such as the stores of
 * a centre. A click listener can refresh the choices before the dialog opens.
 */
public class MySpinner extends AppCompatSpinner {

    /** Told when the spinner is tapped, before its dialog opens. */
    public interface SpinnerClickListener {
        void onSpinnerClick();
    }

    /**
     * An empty or null title leaves the dialog without one.
     */
    private String title = "";
    /**
     * Null, the default, means the dialog has no button and closes only through a pick or by being
     * cancelled.
     */
    private String positiveButton;
    private SpinnerClickListener clickListener;

    public MySpinner(Context context) {
        super(context);
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The label of the button that closes the dialog without a choice. */
    public void setPositiveButton(String text) {
        this.positiveButton = text;
    }

    public void setSpinnerClickListener(SpinnerClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean performClick() {
        // The listener runs before the adapter is read, so any choices it changes now are the ones
        // listed.
        if (clickListener != null)
            clickListener.onSpinnerClick();
        SpinnerAdapter adapter = getAdapter();
        // Returns true without calling the parent, so no default dropdown ever opens; a missing
        // adapter or a disabled spinner just swallows the tap.
        if (adapter == null || !isEnabled())
            return true;

        final List<String> labels = new ArrayList<>();
        final List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // String.valueOf turns a null item into the text "null" instead of failing.
            labels.add(String.valueOf(adapter.getItem(i)));
            positions.add(i);
        }

        Context context = getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(context);
        search.setHint(R.string.search);
        search.setSingleLine(true);
        ListView list = new ListView(context);
        content.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final List<String> shown = new ArrayList<>(labels);
        final List<Integer> shownPositions = new ArrayList<>(positions);
        // The adapter is backed by the shown list itself, which is why the filter edits that list
        // in place and then notifies.
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, shown);
        list.setAdapter(listAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(content);
        if (title != null && !title.isEmpty())
            builder.setTitle(title);
        if (positiveButton != null)
            builder.setPositiveButton(positiveButton, (dialog, which) -> dialog.dismiss());
        final AlertDialog dialog = builder.show();

        list.setOnItemClickListener((parent, view, index, id) -> {
            setSelection(shownPositions.get(index));
            dialog.dismiss();
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both sides are lower-cased, so matching ignores case. For example, labels Apple,
                // Banana, Grape and the query " AP" give rows Apple and Grape with positions 0 and
                // 2, and tapping the second row selects position 2.
                String query = s.toString().trim().toLowerCase();
                shown.clear();
                shownPositions.clear();
                for (int i = 0; i < labels.size(); i++) {
                    if (query.isEmpty() || labels.get(i).toLowerCase().contains(query)) {
                        shown.add(labels.get(i));
                        shownPositions.add(positions.get(i));
                    }
                }
                listAdapter.notifyDataSetChanged();
            }
        });
        return true;
    }
}
