/*
 * Parses one configured action from JSON. fromJson accepts it only if "segue" names a Segue
 * constant exactly, and otherwise returns null so that callers skip it. It reads the title, URL,
 * QR key and style, an optional calendar event and an optional row colour. applyTo copies the row
 * colour onto a StreamItem. The RSVP flags are the only mutable state and can be changed after
 * parsing through their setters.
 */
package com.fenvaza.mallcomm.stream.config;

import android.graphics.Color;

import androidx.annotation.DrawableRes;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.stream.StreamItem;

import org.json.JSONObject;

/**
 * One configured action of a stream item or a local (a "configs" handler or button): its kind
 * (segue), title, target URL, QR code key and style, calendar event, and the user's RSVP state.
 */
public class ConfigHandler
{
	/** The kinds of action the app performs. */
	public enum Segue
	{
		/**
		 * The constant names are matched against the "segue" string with valueOf, so renaming one
		 * stops that action from parsing.
		 */
		segue_dial,
		segue_web_action,
		segue_rsvp,
		segue_qr_code,
		segue_stream_review,
		segue_add_to_calendar,
		segue_product_order
	}

	/** How a QR code is shown: its colour and the icon in its middle (0 for none). */
	public static class QrStyle
	{
		private final int color;
		@DrawableRes
		private final int iconRes;

		QrStyle(JSONObject json)
		{
			// Black is the fallback when "qr_colour" is absent.
			color = JsonUtils.getColour(json, "qr_colour", Color.BLACK);
			String icon = JsonUtils.getString(json, "qr_icon");
			MallcommApplication app = MallcommApplication.getInstance();
			// An empty icon name skips the lookup and gives 0; getIdentifier also returns 0 when
			// no drawable has that name, so 0 always means no icon.
			iconRes = icon.length() > 0 ? app.getResources().getIdentifier(icon, "drawable", app.getPackageName()) : 0;
		}

		public int getColor()
		{
			return color;
		}

		public int getIconRes()
		{
			return iconRes;
		}
	}

	private int id;
	private Segue segue;
	private String key;
	private String title;
	private String url;
	private JSONObject calendarEvent;
	/**
	 * An Integer so that null can mean no row colour, which leaves the item's existing colour
	 * unchanged in applyTo.
	 */
	private Integer rowColour;
	private boolean attending;
	private boolean declined;
	/**
	 * Built for every handler, whatever its segue, so it is never null after fromJson.
	 */
	public QrStyle qrStyle;

	private ConfigHandler()
	{
	}

	/**
	 * Reads "id", "segue" (a Segue name), "key", "title", "url", "calendar_event", "row_colour",
	 * "attending", "declined" and the QR style. Null for a null object or an unknown segue.
	 */
	public static ConfigHandler fromJson(JSONObject json)
	{
		if (json == null)
		{
			return null;
		}
		ConfigHandler me = new ConfigHandler();
		try
		{
			// valueOf throws IllegalArgumentException for any name that is not an exact constant,
			// including an empty string, and that rejects the whole handler.
			me.segue = Segue.valueOf(JsonUtils.getString(json, "segue"));
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
		me.id = JsonUtils.getInt(json, "id", 0);
		me.key = JsonUtils.getString(json, "key");
		me.title = JsonUtils.getString(json, "title");
		me.url = JsonUtils.getString(json, "url");
		me.calendarEvent = JsonUtils.getObjectOrNull(json, "calendar_event");
		// The colour is read only when the key has text, so a missing key keeps rowColour null
		// instead of turning it into white.
		if (JsonUtils.getString(json, "row_colour").length() > 0)
		{
			// White is used only if the key has text that getColour cannot use as a colour.
			me.rowColour = JsonUtils.getColour(json, "row_colour", Color.WHITE);
		}
		// The two RSVP flags are read separately, and nothing here stops both from being true.
		me.attending = JsonUtils.getBoolean(json, "attending");
		me.declined = JsonUtils.getBoolean(json, "declined");
		me.qrStyle = new QrStyle(json);
		return me;
	}

	/**
	 * Adjusts the item as the handler says: a handler with a row colour paints the item's row.
	 */
	public void applyTo(StreamItem item)
	{
		if (rowColour != null)
		{
			// Overwrites the item's colour only when this handler has one; with several handlers,
			// the last one applied that has a colour decides.
			item.rowColour = rowColour;
		}
	}

	public int getId()
	{
		return id;
	}

	public Segue getSegue()
	{
		return segue;
	}

	/** The key the server generates this action's QR code for. */
	public String getKey()
	{
		return key;
	}

	public String getTitle()
	{
		return title;
	}

	public String getUrl()
	{
		return url;
	}

	/** The event an add-to-calendar action adds; null when none. */
	public JSONObject getCalendarEvent()
	{
		return calendarEvent;
	}

	public boolean isAttending()
	{
		return attending;
	}

	/**
	 * Changes only this flag; declined is not cleared, so callers keep the pair consistent.
	 */
	public void setAttending(boolean attending)
	{
		this.attending = attending;
	}

	public boolean isDeclined()
	{
		return declined;
	}

	public void setDeclined(boolean declined)
	{
		this.declined = declined;
	}
}
