/*
 * Fills the review layout from the Review (message, current rating and comment) and shows it with
 * Submit and Cancel, plus Remove for an item already reviewed. Submit and Remove send their
 * request in the background and hand the result to its showError with the activity. Nothing else
 * reports back to the caller.
 */
package com.fenvaza.mallcomm.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.stream.Review;

/**
 * The review dialog of a stream item: a star rating and a comment, sent with Submit; an existing
 * review can be removed instead.
 */
public class StreamReviewDialogs {

    public static void showStreamReview(Activity activity, Review review) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_stream_review, null);
        TextView message = view.findViewById(R.id.review_message);
        message.setText(review.message);
        // review.message must not be null, since isEmpty is called on it directly.
        message.setVisibility(review.message.isEmpty() ? View.GONE : View.VISIBLE);
        RatingBar rating = view.findViewById(R.id.review_rating);
        rating.setRating(review.rating);
        EditText comment = view.findViewById(R.id.review_comment);
        comment.setText(review.comment);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(review.title)
                .setView(view)
                .setPositiveButton(R.string.review_submit, (dialog, which) -> {
                    // The bar's float rating is rounded, so 3.5 becomes 4 and 0.4 becomes 0; a
                    // zero rating sends nothing, though the dialog still closes.
                    int stars = Math.round(rating.getRating());
                    if (stars > 0) {
                        ApiEndpoints.Reviews.submitReview(review.streamId, stars, comment.getText().toString().trim())
                                .enqueue(result -> result.showError(activity));
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        if (review.isReviewed()) {
            builder.setNeutralButton(R.string.review_remove, (dialog, which) ->
                    ApiEndpoints.Reviews.removeReview(review.streamId).enqueue(result -> result.showError(activity)));
        }
        builder.show();
    }
}
