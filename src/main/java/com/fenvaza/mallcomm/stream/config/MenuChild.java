/*
 * Parses one bottom-bar tab from JSON. MenuAction supplies the navigation and the badge counting,
 * MenuDisplayRules the badge rules and TabPosition the separator side. Active and inactive tint,
 * background and separator colours each fall back to fixed colours or the app's primary colour.
 * navigate() and getBadgeCount() both go through the same MenuAction, so a tab and a menu entry
 * with equal actions open the same screen and show the same count.
 */
package com.fenvaza.mallcomm.stream.config;

import android.graphics.Color;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.MallcommApplication;

import org.json.JSONObject;

/**
 * One tab of the bottom bar: what it opens, its title and icon, its badge rules, its separator
 * and its colours when active and inactive.
 */
public class MenuChild extends Icon
{
	public final MenuAction menu;
	/** The tab's position in the bar, set when the bar is built. */
	public int index;
	private final int menuId;
	public final String title;
	public final String iconPath;
	public final MenuDisplayRules badge;
	public final TabPosition separatorPosition;
	public final int activeTintColor;
	public final int inactiveTintColor;
	public final int activeBackgroundColor;
	public final int inactiveBackgroundColor;
	public final int activeSeparatorColor;
	public final int inactiveSeparatorColor;

	/**
	 * Reads the action (MenuAction keys), "id", "title", "icon", the badge rules, "separator"
	 * ("top"/"bottom") and the active_/inactive_ tint, background and separator colours.
	 */
	MenuChild(JSONObject json, int index)
	{
		this.index = index;
		menu = MenuAction.fromJson(json);
		// Without an "id" key the tab falls back to its index, so the ids of tabs that lack one
		// depend on their order.
		menuId = JsonUtils.getInt(json, "id", index);
		title = JsonUtils.getString(json, "title");
		iconPath = JsonUtils.getString(json, "icon");
		badge = MenuDisplayRules.fromJson(json);
		separatorPosition = TabPosition.fromName(JsonUtils.getString(json, "separator"));
		// The app's primary colour is the default for both backgrounds, so a tab without
		// background keys looks the same whether active or not.
		int primary = MallcommApplication.getColorResource(R.color.colorPrimary);
		activeTintColor = JsonUtils.getColour(json, "active_tint_colour", Color.WHITE);
		inactiveTintColor = JsonUtils.getColour(json, "inactive_tint_colour", Color.LTGRAY);
		activeBackgroundColor = JsonUtils.getColour(json, "active_background_colour", primary);
		inactiveBackgroundColor = JsonUtils.getColour(json, "inactive_background_colour", primary);
		activeSeparatorColor = JsonUtils.getColour(json, "active_separator_colour", Color.WHITE);
		// A transparent default hides the separator on inactive tabs unless the JSON sets a
		// colour.
		inactiveSeparatorColor = JsonUtils.getColour(json, "inactive_separator_colour", Color.TRANSPARENT);
	}

	public int getMenuId()
	{
		return menuId;
	}

	public String getTitle()
	{
		return title;
	}

	/**
	 * The title with the app title placeholder resolved.
	 */
	public String getDisplayTitle()
	{
		return MenuTitle.resolveTitle(title);
	}

	public MenuTitle getMenuTitle()
	{
		// Creates a new MenuTitle on each call from the raw title.
		return new MenuTitle(title);
	}

	@Override
	public String getIconName()
	{
		return iconPath;
	}

	@Override
	public MenuTitle getText()
	{
		return getMenuTitle();
	}

	/**
	 * Opens the tab's screen for the request; false when nothing opened.
	 */
	public boolean navigate(ClickEvent request)
	{
		// Uses the resolved display title, whereas MenuAction.perform(MenuItem, ...) uses the
		// title from the item's MenuTitle.
		return menu.target.navigate(request, getDisplayTitle(), menu.count, menu.page);
	}

	// Same counting as the more menu entries: a picked category's badges, or the overall count on
	// home tabs.
	public int getBadgeCount()
	{
		return menu.getBadgeCount();
	}
}
