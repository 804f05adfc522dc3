/*
 * Makes the long pull and the toolbar Refresh always reload, by answering true to
 * isLongRefreshable.
 */
package com.fenvaza.mallcomm.fragment;

import com.fenvaza.mallcomm.MenuActions;

/**
 * A screen whose content can always be reloaded; the toolbar always offers Refresh for it.
 */
public abstract class RefreshableFragment extends BaseFragment {

    @Override
    public boolean isLongRefreshable() {
        return true;
    }

    @Override
    public boolean canHandleAction(MenuActions.ToolbarAction action) {
        return action == MenuActions.ToolbarAction.Refresh || super.canHandleAction(action);
    }
}
