/*
 * Turns the provider's options into labels in the same order and shows them as a tappable list or
 * a checkbox list; the position AlertDialog reports indexes straight back into the options array.
 * In single-choice mode a list tap closes the dialog by itself. In multiple-choice mode the
 * provider gets a wrapper whose dismiss does nothing, so only Done closes the list.
 */
package com.fenvaza.mallcomm.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.mallcommapp.klepierre.R;

/**
 * A dialog listing options to pick from. With one choice a tap picks the option; with multiple
 * choice each tap toggles an option and is passed on, and the dialog stays until Done.
 */
public class OptionsPickerDialogs {

    /**
     * An option: its value (e.g. its index) and the label shown.
     */
    public static class OptionItem {
        private final int value;
        private final String label;

        public OptionItem(int value, String label) {
            this.value = value;
            this.label = label;
        }

        public int getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Supplies the options and title, and is told of each pick.
     */
    public interface OptionsPickerProvider {
        void onOptionSelected(DialogInterface dialog, OptionItem option);

        OptionItem[] getOptions();

        CharSequence getTitle();
    }

    public static AlertDialog showOptionsPicker(Context context, OptionsPickerProvider provider, boolean multiChoice) {
        final OptionItem[] options = provider.getOptions();
        CharSequence[] labels = new CharSequence[options.length];
        for (int i = 0; i < options.length; i++) {
            labels[i] = options[i].getLabel();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(provider.getTitle());
        if (multiChoice) {
            // Nothing starts checked, and the checked flag is not passed on, so the provider must
            // track toggles itself: tapping option 2 twice reaches it twice, once for checking and
            // once for unchecking.
            builder.setMultiChoiceItems(labels, null, (dialog, which, checked) -> provider.onOptionSelected(new KeepOpen(dialog), options[which]))
                    .setPositiveButton(R.string.done, null);
        } else {
            builder.setItems(labels, (dialog, which) -> provider.onOptionSelected(dialog, options[which]))
                    .setNegativeButton(R.string.cancel, null);
        }
        return builder.show();
    }

    /**
     * Passed to the provider for multiple choice, so its dismiss after each pick keeps the list
     * open for further picks.
     */
    private static class KeepOpen implements DialogInterface {
        private final DialogInterface dialog;

        KeepOpen(DialogInterface dialog) {
            this.dialog = dialog;
        }

        @Override
        public void cancel() {
            dialog.cancel();
        }

        @Override
        public void dismiss() {
        }
    }
}
