/*
 * Pairs a menu title with an optional subtitle. The stored title may be a token: getTitle replaces
 * the app-title token with the app name on each read, and hasLogo spots the logo token so callers
 * can show getLogo's image instead. equals and hashCode compare the raw stored strings, so tokens
 * match as written.
 */
package com.fenvaza.mallcomm.stream.config;

import android.content.Context;

import androidx.core.util.ObjectsCompat;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.MallcommApplication;

public class MenuTitle
{
	// Replaces the app title placeholder with the app's name
	public static String resolveTitle(String title)
	{
        // Only an exact, case-sensitive match is replaced. Extra spaces or surrounding text leave
        // the title unchanged, and null passes through.
        final String APP_TITLE = "$APP_TITLE$";

        if (null != title && title.equals(APP_TITLE))
		{
			Context context = MallcommApplication.getInstance();
			title = context.getString(R.string.app_name);
		}
		return title;
	}

	public static MenuTitle empty() { return new MenuTitle(null, null); }

	private String title;
	private String subtitle;

	public String getSubtitle()
	{
		return subtitle;
	}

	public MenuTitle(String title)
	{
		this.title = title;
		this.subtitle = null;
	}

	public String getTitle()
	{
		return resolveTitle(title);
	}

	public boolean hasSubtitle()
	{
		return(null != subtitle) && (subtitle.length() > 0);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof MenuTitle)
		{
			MenuTitle that = (MenuTitle)obj;
			if (!ObjectsCompat.equals(this.title, that.title))
			{
				return false;
			}
			if (!ObjectsCompat.equals(this.subtitle, that.subtitle))
			{
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Checks the resolved title, so the app-title token counts as a title whenever the app name is
	 * non-empty.
	 */
	public boolean hasTitle()
	{
		String title = getTitle();
		return (null != title) && (title.length() > 0);
	}

	@Override
	public int hashCode()
	{
		return ObjectsCompat.hash(this.title, this.subtitle);
	}

	/**
	 * A title of "$LOGO$" (ignoring surrounding whitespace) stands for the app's logo.
	 */
	public boolean hasLogo()
	{
		return (null != title) && title.trim().equals("$LOGO$");
	}

	/**
	 * The URL of the logo shown for such a title.
	 */
	public String getLogo()
	{
		return AppHelper.getNavbarLogo();
	}

	public MenuTitle(String title, String subtitle)
	{
		this.title = title;
		this.subtitle = subtitle;
	}

}
