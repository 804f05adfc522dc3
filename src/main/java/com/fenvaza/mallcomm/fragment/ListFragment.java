/*
 * Abstract base for list screens that adds only BaseFragment's two constructors, untitled and
 * titled.
 */
package com.fenvaza.mallcomm.fragment;

/**
 * A screen showing a list; the toolbar offers Refresh only while the list can be refreshed.
 */
public abstract class ListFragment extends BaseFragment {

    public ListFragment() {
    }

    public ListFragment(String title) {
        super(title);
    }
}
