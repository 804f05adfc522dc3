/*
 * Represents a yes or no reply button for a stream item. The chosen answer picks the button title,
 * the reply text and a one-letter code from the source item, and showDialog logs the action and
 * then shows the reply in an alert.
 */
package com.fenvaza.mallcomm.feed.adapter;

import android.app.Activity;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.AlertDialogs;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.core.Identifiable;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.stream.StreamItem;

public class ResponseButtonItem implements Identifiable {
	public final StreamItem source;
	public final String title;
	public final String message;
	public final char code;
	public final Answer answer;

	public ResponseButtonItem(StreamItem src, Answer answer) {
		source = src;
		this.answer = answer;
		// Yes uses code Y and No uses N; the default branch gives an empty title and message with
		// a blank code.
		switch (answer) {
			case YES:
				title = source.buttonYes;
				message = source.buttonYesResponse;
				code = 'Y';
				break;
			case NO:
				title = source.buttonNo;
				message = source.buttonNoResponse;
				code = 'N';
				break;
			default:
				title = message = "";
				code = ' ';
				break;
		}
	}

	@Override public int getId() {
		// No maps to 0 and Yes maps to 1, so the two buttons for one stream item have distinct
		// ids.
		return answer == Answer.NO ? 0 : 1;
	}

	public void showDialog() {
		Activity activity = MainActivity.getInstance();
		// Without a current MainActivity, nothing is logged or shown.
		if (activity == null) return;
		try {
			// The analytics call is sent in the background before the dialog is shown; if the
			// dialog throws, the exception is reported.
			ApiEndpoints.Analytics.logAction(source.analyticsId, title, code).enqueue();
			AlertDialogs.showPositiveAlert(activity, activity.getString(R.string.information),
				message, Boolean.FALSE, activity.getString(R.string.ok), (dialog, id) -> dialog.cancel()).show();
		} catch (Exception ex) {
			MallcommApplication.reportException(ex);
		}
	}

	public enum Answer {
		NO,
		YES
	}
}
