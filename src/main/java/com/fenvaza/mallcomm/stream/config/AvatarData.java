/*
 * Holds the two colours used to draw initials as an avatar: grey and white by default, or
 * overridden per key from JSON.
 */
package com.fenvaza.mallcomm.stream.config;

import android.graphics.Color;

import com.fenvaza.mallcomm.Helpers.JsonUtils;

import org.json.JSONObject;

/**
 * The colours of the initials drawn as an avatar when the user has no picture.
 */
public class AvatarData
{
	/**
	 * These initializers run before the JSON constructor, which is why they can serve as its
	 * fallbacks.
	 */
	private int backgroundColor = Color.GRAY;
	private int textColor = Color.WHITE;

	/**
	 * Grey background, white initials.
	 */
	public AvatarData()
	{
	}

	/**
	 * Reads "background_colour" and "text_colour", keeping the defaults for missing ones.
	 */
	public AvatarData(JSONObject json)
	{
		// Passes the current value as the default, so a missing key keeps the grey or white
		// default.
		backgroundColor = JsonUtils.getColour(json, "background_colour", backgroundColor);
		textColor = JsonUtils.getColour(json, "text_colour", textColor);
	}

	public int getBackgroundColor()
	{
		return backgroundColor;
	}

	public int getTextColor()
	{
		return textColor;
	}
}
