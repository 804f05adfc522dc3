/*
 * Names each destination a menu entry can lead to and routes a click to the screen or action
 * behind it. fromName turns a stored key into a constant, reporting any failure and falling back
 * to NULL. navigate then dispatches on the constant through the current MainActivity. It returns
 * false when no activity exists or the constant has no route, and true once a branch has run, even
 * if that branch sends the user to an intro screen instead.
 */
package com.fenvaza.mallcomm.stream.config;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.Policies.Policy;
import com.fenvaza.mallcomm.Policies.PolicyActivity;
import com.fenvaza.mallcomm.fragment.WebViewFragment;
import com.fenvaza.mallcomm.lists.MyEventsFragment;
import com.fenvaza.mallcomm.profile.ProfileFragment;

public enum MenuTarget
{
	/**
	 * NULL and HEADER have no case in navigate, so navigating to either returns false.
	 */
	NULL(""),
	HEADER("HEADER"),
	HOME("HOME"),
	DASHBOARD("DASHBOARD"),
	DASHBOARD_PLUS("DASHBOARD_PLUS"),
	SIDE_BAR("SIDE_BAR"),
	MORE_MENU("MORE_MENU"),
	MY_PROFILE("MY_PROFILE"),
	PICKED("PICKED"),
	FAVOURITES("FAVOURITES"),
	NOTIFICATIONS("NOTIFICATIONS"),
	SEARCH("SEARCH"),
	SETTINGS("SETTINGS"),
	INVITE_BY_CONTACTS("INVITE_BY_CONTACTS"),
	GET_A_LINK("GET_A_LINK"),
	HELP_AND_SUPPORT("HELP_AND_SUPPORT"),
	LOGOUT("LOGOUT"),
    MY_EVENTS("MY_EVENTS"),
	CHANGE_PASSWORD("CHANGE_PASSWORD"),
	TERMS_AND_CONDITIONS("TERMS_AND_CONDITIONS"),
	PRIVACY_POLICY("PRIVACY_POLICY");

	/**
	 * valueOf needs the exact, case-sensitive constant name: "HOME" gives HOME, while "home" or a
	 * null key throws, is reported and yields NULL.
	 */
	public static MenuTarget fromName(String key)
	{
		try
		{
			return valueOf(key);
		}
		catch (Exception e)
		{
			MallcommApplication.reportException(e);
			return MenuTarget.NULL;
		}
	}

	public ClickEvent toRequest()
	{
		return new ClickEvent(this);
	}

	/**
	 * The constructor discards its argument, so the key is always the constant name, e.g. "NULL"
	 * for NULL.
	 */
	public String getKey()
	{
		return name();
	}


	private MenuTarget(String key)
	{
	}

	public boolean isHomeTab()
	{
		switch (this)
		{
			case HOME:
			case DASHBOARD:
			case DASHBOARD_PLUS:
				return true;

			default:
				return false;
		}
	}

	/**
	 * title feeds several branches, but category and page are read only by PICKED.
	 */
	public boolean navigate(ClickEvent request, String title, int category, int page)
	{
		MainActivity activity = MainActivity.getInstance();
		if (activity == null)
		{
			return false;
		}
		switch (this)
		{
            case HOME:
            case DASHBOARD:
                activity.showMenuFragment(request); return true;
            case DASHBOARD_PLUS:
                activity.showHelpFragment(request); return true;

			case SIDE_BAR:
                activity.showSettingsFragment(request); return true;
			case MORE_MENU:
				// If the feature check fails the user is logged out to the intro, and the method
				// still returns true.
				if (ProfileHelper.isFeatureEnabled())
				{
				    activity.showSearchFragment(request, title); return true;
                }
                ProfileHelper.logoutToIntro(); return true;
			case MY_PROFILE:
				if (ProfileHelper.isNotSingleAccountCheck())
                {
                    activity.showProfileFragment(request); return true;
			    }
                ProfileHelper.returnToIntro(); return true;
			// page takes precedence over category. With page 3 and category 7 the stream page
			// loads; with page 0 and category 7 the category loads; with both zero or below a
			// not-found reply is sent.
			case PICKED:
				if (page > 0)
                {
                    AppHelper.loadStreamPage(title, category, page, request);
                }
                else if (category > 0)
                {
                    AppHelper.loadCategory(activity, title, category, request);
                }
                else
                {
                    AppHelper.replyNotFound(activity, title,request);
                }
                return true;
			case FAVOURITES:
				if (ProfileHelper.canUseRegion() && ProfileHelper.canAccessFeature())
                {
                    activity.showItemFragment(request, title); return true;
                }
                ProfileHelper.restartIntro(); return true;
			case NOTIFICATIONS:
                activity.showNotificationsFragment(request, title); return true;
			case SEARCH:
                activity.showCategoryFragment(request, title); return true;
			case SETTINGS:
                activity.showHomeFragment(request); return true;
			case INVITE_BY_CONTACTS:
                activity.showDetailFragment(title, request); return true;
			case GET_A_LINK:
                activity.copyLinkToClipboard(); return true;
			case HELP_AND_SUPPORT:
                // The help URL comes from a string resource, and the fragment is passed to the
                // request to emit rather than shown by the activity.
                request.emit(WebViewFragment.createWithTitleAndUrl(title, MallcommApplication.getStringResource(R.string.url_help_and_support))); return true;
			case LOGOUT:
                activity.logoutAndFinish(); return true;
            case MY_EVENTS:
                request.emit(MyEventsFragment.newInstance(null, title)); return true;
			case CHANGE_PASSWORD:
				ProfileFragment.showChangePasswordDialog(activity); return true;
			case TERMS_AND_CONDITIONS:
				PolicyActivity.launchPolicy(activity, Policy.PolicyType.TermsAndConditions); return true;
            case PRIVACY_POLICY:
                PolicyActivity.launchPolicy(activity, Policy.PolicyType.PrivacyPolicy); return true;

			default:
				return false;
		}
	}
}
