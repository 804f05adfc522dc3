/*
 * Describes what choosing a menu entry or tab does: a MenuTarget plus an optional category id
 * (count) and page. These are parsed from JSON, compared by value and carried through a Parcel.
 * perform() and MenuChild.navigate hand the three values to MenuTarget.navigate. getBadgeCount
 * asks BadgeManager for a category count or for the overall count, depending on the target. A
 * missing target maps to the shared DEFAULT instance.
 */
package com.fenvaza.mallcomm.stream.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.util.ObjectsCompat;

import com.fenvaza.mallcomm.Badging.BadgeCache;
import com.fenvaza.mallcomm.Badging.BadgeManager;
import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.Helpers.JsonUtils;

import org.json.JSONObject;

/**
 * What a menu entry or tab does when chosen: its target screen, and for PICKED the category
 * (count) and stream page to open. Parcelable, so an action can wait in a notification's intent.
 */
public class MenuAction implements Parcelable
{
	/**
	 * Shared by every entry without a target; since equals compares values, a new
	 * MenuAction(MenuTarget.NULL) equals it too.
	 */
	public static final MenuAction DEFAULT = new MenuAction(MenuTarget.NULL);

	public final MenuTarget target;
	/** The category id of a PICKED action (also the key of its badge count); 0 for none. */
	public final int count;
	/** The stream page of a PICKED action; 0 for none. */
	public final int page;

	public MenuAction(MenuTarget target)
	{
		this(target, 0, 0);
	}

	/**
	 * Package-private, so outside this package only the target-only constructor, fromJson or the
	 * Parcel creator can build one.
	 */
	MenuAction(MenuTarget target, int count, int page)
	{
		this.target = target;
		this.count = count;
		this.page = page;
	}

	/**
	 * A PICKED action with a category counts that category's badges; HOME and DASHBOARD show the
	 * overall count; anything else has none.
	 */
	public int getBadgeCount()
	{
		// A PICKED action whose count is 0 skips both branches and returns 0.
		if ((target == MenuTarget.PICKED) && (count > 0))
		{
			// The category id in count doubles as the badge key for BadgeManager.
			return BadgeManager.getInstance().getCount(BadgeCache.scopeFor(true), count);
		}
		if ((target == MenuTarget.HOME) || (target == MenuTarget.DASHBOARD))
		{
			return BadgeManager.getInstance().getTotalCount(BadgeCache.scopeFor(false));
		}
		return 0;
	}

	/**
	 * Reads "target" (a MenuTarget name), "categoryid" and "page"; without a target it is DEFAULT.
	 */
	public static MenuAction fromJson(JSONObject json)
	{
		String key = JsonUtils.getString(json, "target");
		// getString gives "" for a missing key, and that case returns the shared DEFAULT rather
		// than a new object.
		if (key.length() == 0)
		{
			return DEFAULT;
		}
		// A missing "categoryid" or "page" becomes 0, which the navigation and getBadgeCount treat
		// as none.
		return new MenuAction(MenuTarget.fromName(key), JsonUtils.getInt(json, "categoryid", 0), JsonUtils.getInt(json, "page", 0));
	}

	public boolean isDashboard()
	{
		return target.isHomeTab();
	}

	/**
	 * Opens the target for the item, titled with the item's title; false when nothing opened.
	 */
	public boolean perform(MenuItem item, ClickEvent request)
	{
		// The item's MenuTitle supplies the title passed to the target's navigation.
		return target.navigate(request, item.getText().getTitle(), count, page);
	}

	/**
	 * Opens the target without a title; false when nothing opened.
	 */
	public boolean perform(ClickEvent request)
	{
		return target.navigate(request, null, count, page);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof MenuAction)
		{
			MenuAction that = (MenuAction)obj;
			// All three values must match; this agrees with hashCode, so actions can serve as map
			// keys.
			return (this.target == that.target) && (this.count == that.count) && (this.page == that.page);
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		return ObjectsCompat.hash(target, count, page);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The write order (target name, count, page) must match the read order in
		// createFromParcel.
		dest.writeString(target.name());
		dest.writeInt(count);
		dest.writeInt(page);
	}

	public static final Creator<MenuAction> CREATOR = new Creator<MenuAction>()
	{
		@Override
		public MenuAction createFromParcel(Parcel in)
		{
			// Java evaluates arguments left to right, so the first readInt gets count and the
			// second gets page, matching writeToParcel.
			return new MenuAction(MenuTarget.fromName(in.readString()), in.readInt(), in.readInt());
		}

		@Override
		public MenuAction[] newArray(int size)
		{
			return new MenuAction[size];
		}
	};
}
