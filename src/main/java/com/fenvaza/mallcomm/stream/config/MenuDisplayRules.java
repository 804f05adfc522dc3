/*
 * Holds two badge flags for a menu entry, read from JSON by fromJson or left true by the public
 * constructor. MenuItem keeps one per entry and compares it in its own equality, which is why
 * equals and hashCode here cover both flags.
 */
package com.fenvaza.mallcomm.stream.config;

import androidx.core.util.ObjectsCompat;

import com.fenvaza.mallcomm.Helpers.JsonUtils;

import org.json.JSONObject;

/**
 * How an entry's badge shows: at all or not, and with its count or as a plain dot. Both default
 * to yes.
 */
public class MenuDisplayRules
{
	/**
	 * These starting values match the fallbacks passed to optBoolean, so a missing key and the
	 * no-argument constructor give the same rules.
	 */
	private boolean enabled = true;
	private boolean countShown = true;

	public MenuDisplayRules()
	{
	}

	/**
	 * Reads "show_badge" and "show_badge_count".
	 */
	static MenuDisplayRules fromJson(JSONObject json)
	{
		MenuDisplayRules me = new MenuDisplayRules();
		me.enabled = JsonUtils.optBoolean(json, "show_badge", true);
		me.countShown = JsonUtils.optBoolean(json, "show_badge_count", true);
		return me;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public boolean isCountShown()
	{
		return countShown;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof MenuDisplayRules)
		{
			MenuDisplayRules that = (MenuDisplayRules)obj;
			return (this.enabled == that.enabled) && (this.countShown == that.countShown);
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		return ObjectsCompat.hash(enabled, countShown);
	}
}
