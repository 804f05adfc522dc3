/*
 * Copies a review prompt's texts and button colours from one JSON object into final fields at
 * construction. Each text field holds what JsonUtils.getString returns for its key. The two
 * colours pass the dialog button colour resources to JsonUtils.getColour as defaults.
 */
package com.fenvaza.mallcomm.stream.config;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.MallcommApplication;

import org.json.JSONObject;

public class ReviewPromptConfig
{
    public final int buttonColour;
	public final int buttonTextColour;
    public final String reviewInfoText;
    public final String reviewSubtitleText;
    public final String reviewDismissButtonText;
    public final String reviewSubmitButtonText;
    public final String reviewUpdateButtonText;
    public final String reviewDeleteButtonText;

	public ReviewPromptConfig(JSONObject json)
	{
		// Keys use the short "btn" form, e.g. review_dismiss_btn_text fills
		// reviewDismissButtonText.
		this.reviewInfoText = JsonUtils.getString(json, "review_info_text");
		this.reviewSubtitleText = JsonUtils.getString(json, "review_subtitle_text");
		this.reviewDismissButtonText = JsonUtils.getString(json, "review_dismiss_btn_text");
		this.reviewSubmitButtonText = JsonUtils.getString(json, "review_submit_btn_text");
		this.reviewUpdateButtonText = JsonUtils.getString(json, "review_update_btn_text");
		this.reviewDeleteButtonText = JsonUtils.getString(json, "review_delete_btn_text");
		this.buttonColour = JsonUtils.getColour(json, "review_button_colour", MallcommApplication.getColorResource(R.color.dialogButtonBackgroundColour));
		this.buttonTextColour = JsonUtils.getColour(json, "review_button_text_colour", MallcommApplication.getColorResource(R.color.dialogButtonTextColour));
        JsonUtils.getDate(json, "review_start_date");
        JsonUtils.getDate(json, "review_end_date");
	}
}
