/*
 * Builds the side bar's entry list from an API reply's JSON array, one MenuItem per object entry
 * in array order; getItems hands out that list itself.
 */
package com.fenvaza.mallcomm.stream.config;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.data.ApiResponse;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The side bar menu config (app_config/sidebar): its entries in order, each read like a more
 * menu entry.
 */
public class SidebarConfig
{
	private final List<MenuItem> items = new ArrayList<>();

	/**
	 * Reads the reply's "results" array; entries that are not objects are skipped.
	 */
	public SidebarConfig(ApiResponse response)
	{
		JSONArray results = response.getJsonArray();
		for (int i = 0; results != null && i < results.length(); i++)
		{
			// The raw array index becomes the position, so skipped entries leave gaps: objects at
			// 0 and 2 become items with positions 0 and 2.
			MenuItem item = MenuItem.fromJson(JsonUtils.getObject(results, i), i);
			if (item != null)
			{
				items.add(item);
			}
		}
	}

	public List<MenuItem> getItems()
	{
		// The live list, not a copy; a caller's changes show up in later calls.
		return items;
	}
}
