/*
 * Builds the verification dialog in code as a vertical stack: a message, an e-mail field filled
 * from the listener, and a numeric code field capped at the listener's code length. The listener
 * is read while building and again when Submit is pressed. Each button press reaches exactly one
 * of onSubmitCode, onResend or onCancel. Back and outside taps cannot close it, so only the
 * buttons end it.
 */
package com.fenvaza.mallcomm.dialogs;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mallcommapp.klepierre.R;

/**
 * The e-mail verification dialog: the user types the code sent to their address, asks for a new
 * code (to the same or a corrected address), or gives up, which signs them out.
 */
public class EmailVerifyDialogs {

    /** What the dialog needs and reports. */
    public interface EmailVerifyListener {
        void onCancel();

        void onSubmitCode(int code);

        /** A new code is wanted, at this address (changed or not). */
        void onResend(String newEmail);

        String getEmail();

        int getCodeLength();
    }

    public static AlertDialog showVerifyCode(Activity activity, EmailVerifyListener listener) {
        // 16 dp converted to pixels: on a density-2.0 screen 16 * 2.0 = 32 px, and at density 1.5
        // it is 24 px; the cast truncates any fraction.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, 0);

        TextView message = new TextView(activity);
        message.setText(R.string.email_verify_message);
        EditText email = new EditText(activity);
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        email.setText(listener.getEmail());
        final EditText code = new EditText(activity);
        code.setInputType(InputType.TYPE_CLASS_NUMBER);
        code.setHint(R.string.email_verify_code_hint);
        // The filter stops typing past the code length, so the Submit check below only has to
        // catch codes that are too short.
        code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(listener.getCodeLength())});

        content.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(email, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(code, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.email_verify_title)
                .setView(content)
                .setCancelable(false)
                .setPositiveButton(R.string.email_verify_submit, null)
                .setNeutralButton(R.string.email_verify_resend, (d, which) -> listener.onResend(email.getText().toString().trim()))
                .setNegativeButton(R.string.action_logout, (d, which) -> listener.onCancel())
                .create();
        // Buttons exist only once the dialog is shown, so the positive click is wired here;
        // setting the button's own click listener keeps the dialog open after a failed check.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String text = code.getText().toString().trim();
            // Only a full-length code is sent; the dialog stays open otherwise.
            if (text.length() != listener.getCodeLength()) {
                code.setError(activity.getString(R.string.email_verify_code_hint));
                return;
            }
            dialog.dismiss();
            // Leading zeros are lost in the int: a typed 0123 reaches the listener as 123.
            listener.onSubmitCode(Integer.parseInt(text));
        }));
        dialog.show();
        return dialog;
    }
}
