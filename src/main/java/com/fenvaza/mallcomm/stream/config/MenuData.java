/*
 * Turns the more-menu JSON into an ordered list of MenuSection objects, a Style and two lists of
 * MenuTarget flags, all filled once in the constructor. Each section entry yields a header
 * MenuItem and its child items through MenuItem.fromJson. When no entry yields a section, the two
 * built-in sections are used instead. The lookups only read: getSection checks the index, findItem
 * asks each section in turn, and isHidden and isDisabled test list membership.
 */
package com.fenvaza.mallcomm.stream.config;

import android.graphics.Color;

import com.fenvaza.mallcomm.Helpers.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The more menu config (app_config/more_menu): its sections of entries, in order, and its colours.
 */
public class MenuData
{
	/** The menu's colours; each has a default when the config leaves it out. */
	public static class Style
	{
		public final int backgroundColour;
		public final int titleColour;
		public final int textColour;
		public final int headerColour;

		Style(JSONObject json)
		{
			backgroundColour = JsonUtils.getColour(json, "background_colour", Color.WHITE);
			titleColour = JsonUtils.getColour(json, "title_colour", Color.BLACK);
			textColour = JsonUtils.getColour(json, "text_colour", Color.DKGRAY);
			headerColour = JsonUtils.getColour(json, "header_colour", Color.LTGRAY);
		}
	}

	/**
	 * Order follows the JSON array, minus skipped entries; the fallback sections are added only
	 * when this list is still empty after parsing.
	 */
	public final List<MenuSection> sections = new ArrayList<>();
	public final Style style;
	private final List<MenuTarget> hidden = new ArrayList<>();
	private final List<MenuTarget> disabled = new ArrayList<>();

	/**
	 * Reads "sections" (each an entry with its own "items"), "style", and the "hidden" and
	 * "disabled" lists of MenuTarget names. A config without sections gets the built-in main and
	 * settings sections.
	 */
	public MenuData(JSONObject json)
	{
		JSONArray sectionsJson = JsonUtils.getArray(json, "sections");
		for (int i = 0; sectionsJson != null && i < sectionsJson.length(); i++)
		{
			JSONObject sectionJson = JsonUtils.getObject(sectionsJson, i);
			// The section's own object is the header, placed at its index i in the array, so a
			// skipped entry leaves a gap in header positions: entries 0 and 2 give positions 0 and
			// 2.
			MenuItem header = MenuItem.fromJson(sectionJson, i);
			if (header == null)
			{
				// MenuItem.fromJson gives null only for a null object, so an entry that
				// JsonUtils.getObject cannot read as an object drops the whole section with its
				// items.
				continue;
			}
			MenuSection section = new MenuSection(header);
			JSONArray itemsJson = JsonUtils.getArray(sectionJson, "items");
			for (int j = 0; itemsJson != null && j < itemsJson.length(); j++)
			{
				// Item positions count from 0 within each section, apart from the positions in
				// other sections.
				MenuItem item = MenuItem.fromJson(JsonUtils.getObject(itemsJson, j), j);
				if (item != null)
				{
					section.addItem(item);
				}
			}
			sections.add(section);
		}
		// Also true when "sections" is present but every entry was skipped, not only when the key
		// is missing.
		if (sections.isEmpty())
		{
			sections.add(MenuSection.createMainSection());
			sections.add(MenuSection.createSettingsSection());
		}
		style = new Style(JsonUtils.getObjectOrNull(json, "style"));
		// A repeated name just appears twice in the list; contains gives the same answer either
		// way.
		for (String name : JsonUtils.getStringList(json, "hidden", new ArrayList<>()))
		{
			hidden.add(MenuTarget.fromName(name));
		}
		for (String name : JsonUtils.getStringList(json, "disabled", new ArrayList<>()))
		{
			disabled.add(MenuTarget.fromName(name));
		}
	}

	/**
	 * Whether the config hides the target's screen or button everywhere.
	 */
	public boolean isHidden(MenuTarget target)
	{
		return hidden.contains(target);
	}

	/**
	 * Whether the config shows the target but turned off.
	 */
	public boolean isDisabled(MenuTarget target)
	{
		return disabled.contains(target);
	}

	/**
	 * An index out of range returns null instead of throwing.
	 */
	public MenuSection getSection(int index)
	{
		if ((index >= 0) && (index < sections.size()))
		{
			return sections.get(index);
		}
		return null;
	}

	/**
	 * The first entry for the target, in section order; null when none.
	 */
	public Icon findItem(MenuTarget target)
	{
		// Sections are searched in order and MenuSection.findItem decides the match within one, so
		// a target present in two sections resolves to the earlier section.
		for (MenuSection section : sections)
		{
			MenuItem item = section.findItem(target);
			if (item != null)
			{
				return item;
			}
		}
		return null;
	}
}
