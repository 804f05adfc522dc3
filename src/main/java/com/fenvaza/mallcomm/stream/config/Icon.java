/*
 * Abstract base for anything the config shows with an icon file name and a MenuTitle.
 */
package com.fenvaza.mallcomm.stream.config;

/**
 * Something the config shows with an icon and a title: a menu entry or a tab.
 */
public abstract class Icon
{
	/**
	 * The icon's file name in the remote icon set (such as "IconStar.png"); empty for none.
	 */
	public abstract String getIconName();

	public abstract MenuTitle getText();
}
