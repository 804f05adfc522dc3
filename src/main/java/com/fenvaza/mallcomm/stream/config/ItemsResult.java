/*
 * Parses the dashboard reply's JSON array into DashboardItem tiles in server order. The list is
 * filled once in the constructor, and isValid tells callers whether any tile was parsed.
 */
package com.fenvaza.mallcomm.stream.config;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.fragment.dashboard2.DashboardItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The dashboard tiles config (app_config/dashboard): its tiles in order.
 */
public class ItemsResult
{
	/**
	 * getItems returns this list itself, so changes by callers affect this result.
	 */
	private final List<DashboardItem> items = new ArrayList<>();

	/**
	 * Reads the reply's "results" array; entries that are not objects are skipped.
	 */
	public ItemsResult(ApiResponse response)
	{
		// A reply without an array leaves the list empty, and isValid then returns false.
		JSONArray results = response.getJsonArray();
		for (int i = 0; results != null && i < results.length(); i++)
		{
			JSONObject json = JsonUtils.getObject(results, i);
			// Non-object entries are skipped, so tile positions follow the parsed tiles, not the
			// raw array indices.
			if (json != null)
			{
				items.add(new DashboardItem(json));
			}
		}
	}

	/**
	 * A dashboard without tiles is not worth showing.
	 */
	public boolean isValid()
	{
		return !items.isEmpty();
	}

	public List<DashboardItem> getItems()
	{
		return items;
	}
}
