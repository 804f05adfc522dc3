/*
 * Chooses the dialog by the event's RSVP status. An attending user gets a withdraw button that
 * calls removeRsvp. Anyone else gets a note field and an attend button that calls addRsvp with the
 * trimmed note. Both paths show the activity's progress indicator during the request, hide it when
 * the result arrives, let the result show its error and pass it to the caller's callback.
 */
package com.fenvaza.mallcomm.dialogs;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.api.response.RsvpStatus;
import com.fenvaza.mallcomm.data.LoadCallback;
import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * The RSVP dialog of an event: someone not attending can sign up with an optional note, someone
 * attending can withdraw. The callback gets the server's reply.
 */
public class EventRsvpDialogs {

    public static void showRsvpDialog(BaseActivity activity, StreamItem event, RsvpStatus status, LoadCallback<Void> callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(event.getTitle());
        if (status.isAttending()) {
            builder.setMessage(R.string.rsvp_attending_message)
                    .setPositiveButton(R.string.rsvp_withdraw, (dialog, which) -> {
                        activity.showProgress();
                        ApiEndpoints.Events.Rsvp.removeRsvp(event).enqueue(result -> {
                            // Progress is dismissed before the error shows and before the callback
                            // runs, and the callback gets the result whether it succeeded or not.
                            activity.dismissProgress();
                            result.showError(activity);
                            callback.onResult(result);
                        });
                    });
        } else {
            final EditText note = new EditText(activity);
            note.setHint(R.string.rsvp_note_hint);
            builder.setMessage(R.string.rsvp_attend_message)
                    .setView(note)
                    .setPositiveButton(R.string.rsvp_attend, (dialog, which) -> {
                        activity.showProgress();
                        // An empty note is still sent, as an empty string after trimming.
                        ApiEndpoints.Events.Rsvp.addRsvp(event, note.getText().toString().trim()).enqueue(result -> {
                            activity.dismissProgress();
                            result.showError(activity);
                            callback.onResult(result);
                        });
                    });
        }
        builder.setNegativeButton(R.string.cancel, null).show();
    }
}
