/*
 * Lists the three separator placements and maps a config name onto one of them.
 */
package com.fenvaza.mallcomm.stream.config;

/**
 * Where a tab draws its separating line: none, above or below it.
 */
public enum TabPosition
{
	NONE,
	TOP,
	BOTTOM;

	/**
	 * "top" or "bottom" (any case); anything else is NONE.
	 */
	static TabPosition fromName(String name)
	{
		// A null name fails both tests and gives NONE.
		if ("top".equalsIgnoreCase(name))
		{
			return TOP;
		}
		if ("bottom".equalsIgnoreCase(name))
		{
			return BOTTOM;
		}
		return NONE;
	}
}
