/*
 * Parses the bottom-bar JSON once into a list of MenuChild tabs and a range-checked default index;
 * the getters only read these.
 */
package com.fenvaza.mallcomm.stream.config;

import com.fenvaza.mallcomm.Helpers.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom bar config (app_config/bottom_bar): its tabs in order and the tab selected first.
 */
public class TabBarData
{
	private final List<MenuChild> items = new ArrayList<>();
	private final int defaultIndex;

	/**
	 * Reads the "items" tabs and "default_index"; a default outside the tabs selects the first.
	 */
	public TabBarData(JSONObject json)
	{
		JSONArray itemsJson = JsonUtils.getArray(json, "items");
		for (int i = 0; itemsJson != null && i < itemsJson.length(); i++)
		{
			JSONObject itemJson = JsonUtils.getObject(itemsJson, i);
			if (itemJson != null)
			{
				// The position is the count of tabs already kept, so positions stay consecutive
				// even when entries are skipped: objects at 0 and 2 become tabs 0 and 1.
				items.add(new MenuChild(itemJson, items.size()));
			}
		}
		int index = JsonUtils.getInt(json, "default_index", 0);
		// The range is checked against the tabs actually kept: "default_index" 5 with three tabs
		// gives 0, and with no tabs it is 0 although getItem(0) then returns null.
		defaultIndex = (index >= 0 && index < items.size()) ? index : 0;
	}

	public int getCount()
	{
		return items.size();
	}

	/**
	 * An index out of range returns null instead of throwing.
	 */
	public MenuChild getItem(int index)
	{
		if ((index >= 0) && (index < items.size()))
		{
			return items.get(index);
		}
		return null;
	}

	public int getDefaultIndex()
	{
		return defaultIndex;
	}

	/**
	 * The first tab for the target; null when none.
	 */
	public MenuChild findItem(MenuTarget target)
	{
		for (MenuChild item : items)
		{
			// The tab's menu target is compared by identity.
			if (item.menu.target == target)
			{
				return item;
			}
		}
		return null;
	}
}
