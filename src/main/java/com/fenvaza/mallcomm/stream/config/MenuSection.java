/*
 * Holds a titled, ordered list of menu items and acts as one menu entry itself. Static factories
 * build preset sections with a resource title and items from inherited create methods, and addItem
 * appends more later. Items are looked up by index, by their type's target or by identity, and the
 * badge count sums them all.
 */
package com.fenvaza.mallcomm.stream.config;

import androidx.core.util.ObjectsCompat;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MallcommApplication;

import java.util.ArrayList;
import java.util.List;

public class MenuSection extends MenuItem
{
	/**
	 * Starts empty, so a section from createTitleSection or either constructor has zero items and
	 * a badge count of zero.
	 */
	private List<MenuItem> items = new ArrayList<>();

	MenuSection()
	{
	}

	static MenuSection createSettingsSection()
	{
		MenuSection me = new MenuSection();
		me.setText(new MenuTitle(MallcommApplication.getStringResource(R.string.app_name)));
		me.items = new ArrayList<>();
		me.items.add(createSettingsItem());
		me.items.add(createLogoutItem());
		return me;
	}

	static MenuSection createTitleSection()
	{
		MenuSection me = new MenuSection();
		me.setText(new MenuTitle(MallcommApplication.getStringResource(R.string.app_name)));
		return me;
	}

	static MenuSection createMainSection()
	{
		MenuSection me = new MenuSection();
		me.setText(new MenuTitle(MallcommApplication.getStringResource(R.string.fragment_title_main)));
		me.items = new ArrayList<>();
		me.items.add(createProfileItem());
		me.items.add(createFavouritesItem());
		me.items.add(createNotificationsItem());
		return me;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof MenuSection)
		{
			MenuSection that = (MenuSection)obj;
			// Only the item lists are compared, element by element in order; the title set through
			// setText is ignored, matching hashCode.
			if (!ObjectsCompat.equals(this.items, that.items))
			{
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		return ObjectsCompat.hash(items);
	}

	// Sum of the badge counts of all items in the section
	@Override
	public int getBadgeCount()
	{
		int total = 0;
		for (MenuItem item : items)
		{
			total += item.getBadgeCount();
		}
		return total;
	}

	void addItem(MenuItem item) { items.add(item); }

	public int getItemCount()
	{
		return items.size();
	}

	/**
	 * Out-of-range indexes such as -1 or getItemCount() give null rather than throwing.
	 */
	public MenuItem getItem(int index)
	{
		if ((index >= 0) && (index < items.size()))
		{
			return items.get(index);
		}
		return null;
	}

	/**
	 * Returns the first match in list order, or null; hasItem runs the same test but answers true
	 * or false.
	 */
	public MenuItem findItem(MenuTarget target)
	{
		for (MenuItem m : items)
		{
			if (m.getType().target == target)
			{
				return m;
			}
		}
		return null;
	}

	public boolean containsItem(Icon which)
	{
		for (MenuItem item : items)
		{
			if (item == which)
			{
				return true;
			}
		}
		return false;
	}

	public boolean hasItem(MenuTarget which)
	{
		for (MenuItem item : items)
		{
			if (item.getType().target == which)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The item list is not taken from the other item, so this section starts with no items.
	 */
	MenuSection(MenuItem other)
	{
		super(other);
	}
}
