/*
 * Represents one menu entry: its action, title, colours, icon name, position and badge display
 * rules. Entries come either from the five fixed factories, which set only title, action and icon
 * on top of the constructor defaults, or from fromJson, which reads every field from one JSON
 * object. Clicks go through the MenuAction, and badge counts come from BadgeManager according to
 * the action's target. equals and hashCode use all seven fields, so two entries match only with
 * identical content and position.
 */
package com.fenvaza.mallcomm.stream.config;

import android.graphics.Color;

import androidx.core.util.ObjectsCompat;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Badging.BadgeCache;
import com.fenvaza.mallcomm.Badging.BadgeManager;
import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.MallcommApplication;

import org.json.JSONObject;

/**
 * A single menu entry built either from the fixed factories or from a JSON object. Equality covers
 * every field, including position.
 */
public class MenuItem extends Icon
{
	/**
	 * Factory entries keep position 0, black colours, default display rules and the default action
	 * fields from the no-argument constructor; only title, target and icon differ between them.
	 */
	static MenuItem createFavouritesItem()
	{
		MenuItem me = new MenuItem();
		me.text = new MenuTitle(MallcommApplication.getStringResource(R.string.action_favourites));
		me.type = new MenuAction(MenuTarget.FAVOURITES);
		me.iconName = "IconStar.png";
		return me;
	}

	static MenuItem createLogoutItem()
	{
		MenuItem me = new MenuItem();
		me.text = new MenuTitle(MallcommApplication.getStringResource(R.string.action_logout));
		me.type = new MenuAction(MenuTarget.LOGOUT);
		me.iconName = "IconPower.png";
		return me;
	}

	static MenuItem createProfileItem()
	{
		MenuItem me = new MenuItem();
		me.text = new MenuTitle(MallcommApplication.getStringResource(R.string.fragment_title_my_profile));
		me.type = new MenuAction(MenuTarget.MY_PROFILE);
		me.iconName = "IconPerson.png";
		return me;
	}

	static MenuItem createNotificationsItem()
	{
		MenuItem me = new MenuItem();
		me.text = new MenuTitle(MallcommApplication.getStringResource(R.string.notifications));
		me.type = new MenuAction(MenuTarget.NOTIFICATIONS);
		me.iconName = "IconNotifications2.png";
		return me;
	}

	static MenuItem createSettingsItem()
	{
		MenuItem me = new MenuItem();
		me.text = new MenuTitle(MallcommApplication.getStringResource(R.string.title_activity_settings));
		me.type = new MenuAction(MenuTarget.SETTINGS);
		me.iconName = "IconFacilities.png";
		return me;
	}

	/**
	 * A null object gives null, not a default item. Colours fall back to black; the text and icon
	 * take whatever JsonUtils gives for a missing key.
	 */
	public static MenuItem fromJson(JSONObject json, int index)
	{
		if (json != null)
		{
			MenuItem me = new MenuItem();
			// The position is the caller's index, so the same JSON at another index is not equal
			// to this item.
			me.position = index;
			me.type = MenuAction.fromJson(json);
			me.text = new MenuTitle(JsonUtils.getString(json, "text"));
			me.textColour = JsonUtils.getColour(json, "text_colour", Color.BLACK);
			me.iconName = JsonUtils.getString(json, "icon");
			me.iconColour = JsonUtils.getColour(json, "icon_colour", Color.BLACK);
			me.visibility = MenuDisplayRules.fromJson(json);
			return me;
		}
		return null;
	}

	/**
	 * After construction only setText changes a field; the rest stay as built.
	 */
	private int position;
	private MenuAction type;
	private MenuTitle text;
	private int textColour;
	private String iconName;
	private int iconColour;
	private MenuDisplayRules visibility;

	/**
	 * The defaults make a blank item: the default action, an empty title, black colours and
	 * default display rules. The icon name stays null.
	 */
	MenuItem()
	{
		position = 0;
		type = MenuAction.DEFAULT;
		text = MenuTitle.empty();
		textColour = Color.BLACK;
		iconColour = Color.BLACK;
		visibility = new MenuDisplayRules();
	}

	// An icon named "none" means no icon
	@Override
	public String getIconName()
	{
		// The literal "none" is caught here, so callers get an empty name; an item whose icon was
		// never set returns null, not "".
		if ("none".equals(iconName))
		{
			return "";
		}
		return iconName;
	}

	@Override
	public MenuTitle getText()
	{
		return text;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof MenuItem)
		{
			MenuItem that = (MenuItem)obj;
			// The int fields are boxed for ObjectsCompat.equals; the fields are checked in the
			// same order as the hashCode argument list.
			if (!ObjectsCompat.equals(this.position, that.position))
			{
				return false;
			}
			if (!ObjectsCompat.equals(this.type, that.type))
			{
				return false;
			}
			if (!ObjectsCompat.equals(this.text, that.text))
			{
				return false;
			}
			if (!ObjectsCompat.equals(this.textColour, that.textColour))
			{
				return false;
			}
			if (!ObjectsCompat.equals(this.iconName, that.iconName))
			{
				return false;
			}
			if (!ObjectsCompat.equals(this.iconColour, that.iconColour))
			{
				return false;
			}
			if (!ObjectsCompat.equals(this.visibility, that.visibility))
			{
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * All dispatch goes through the action, which receives this item so it can read the title and
	 * other fields.
	 */
	public boolean performAction(ClickEvent request)
	{
		return type.perform(this, request);
	}

	@Override
	public int hashCode()
	{
		// Uses exactly the fields that equals compares, so equal items always hash alike.
		return ObjectsCompat.hash(position, type, text, textColour, iconName, iconColour, visibility);
	}

	public MenuAction getType() { return type; }

	public MenuDisplayRules getVisibility() { return visibility; }

	// Picked items with a category count that category's badges; home tabs show the overall count
	public int getBadgeCount()
	{
		// For a picked item, the action's count field serves as the category id passed to the
		// badge manager.
		if ((type.target == MenuTarget.PICKED) && (type.count > 0))
		{
			return BadgeManager.getInstance().getCount(BadgeCache.scopeFor(true), type.count);
		}
		if ((type.target == MenuTarget.HOME) || (type.target == MenuTarget.DASHBOARD))
		{
			return BadgeManager.getInstance().getTotalCount(BadgeCache.scopeFor(false));
		}
		// Any other target, and a picked item whose count is 0 or less, gets 0.
		return 0;
	}

	public int getIconColour() { return iconColour; }

	public int getTextColour() { return textColour; }

	/**
	 * An entry counts as a section header by its action target alone, whatever its other fields
	 * hold.
	 */
	public boolean isHeader() { return (type.target == MenuTarget.HEADER);  }

	/**
	 * Replacing the title also changes equals and hashCode, so an item must not be retitled while
	 * it sits in a hash-based collection.
	 */
	void setText(MenuTitle text)
	{
		this.text = text;
	}

	/**
	 * A shallow copy: the action, title and display rules objects are shared with the source.
	 */
	MenuItem(MenuItem other)
	{
		// Position is copied too, so the copy equals the source until one of them is retitled.
		position = other.position;
		type = other.type;
		text = other.text;
		textColour = other.textColour;
		iconName = other.iconName;
		iconColour = other.iconColour;
		visibility = other.visibility;
	}
}
