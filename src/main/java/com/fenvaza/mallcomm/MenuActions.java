/*
 * Maps toolbar menu items to ToolbarAction values by resource id and sets each item's visibility
 * from a handler's answer. updateVisibility finds the item for an action, asks the handler whether
 * to show it, applies the answer and reports whether visibility actually changed.
 */
package com.fenvaza.mallcomm;

import android.view.Menu;
import android.view.MenuItem;

import com.mallcommapp.klepierre.R;

public class MenuActions {

    private Menu menu;

    interface VisibilityCondition {
        boolean check();
    }

    interface ActionHandler {
        boolean onAction(ToolbarAction action);
    }

    public enum ToolbarAction {
        Refresh(R.id.action_refresh),
        MoreMenu(R.id.action_more_menu),
        Search(R.id.action_search),
        Document(R.id.action_document),
        Orders(R.id.action_orders),
        Share(R.id.action_share),
        Done(R.id.action_done),
        Notifications(R.id.action_notifications);

        public int resId;

        ToolbarAction(int resId) {
            this.resId = resId;
        }

        /**
         * Linear search over all actions; returns null for any id that no action uses.
         */
        public static ToolbarAction fromItemId(int id) {
            for (ToolbarAction action : values()) {
                if (action.resId == id)
                    return action;
            }

            return null;
        }
    }

    public MenuActions(Menu menu) {
        this.menu = menu;
    }

    /**
     * For a missing item, returns false without running the condition. Otherwise it compares
     * visibility before and after, so setting the value the item already has reports no change.
     */
    private boolean applyVisibility(MenuItem item, VisibilityCondition visibilityCondition) {
        boolean changed = false;
        if (item != null) {
            boolean old = item.isVisible();
            boolean visible = visibilityCondition.check();
            item.setVisible(visible);
            if (item.isVisible() != old)
                changed = true;
        }
        return changed;
    }

    public Menu getMenu() {
        return menu;
    }

    /**
     * Scans only the menu's top-level items, so an action inside a submenu yields null.
     */
    public MenuItem findItem(ToolbarAction action) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (action == ToolbarAction.fromItemId(item.getItemId()))
                return item;
        }
        return null;
    }

    public boolean updateVisibility(ActionHandler handler, ToolbarAction action) {
        // The handler is asked only when the item exists.
        return applyVisibility(findItem(action), () -> handler.onAction(action));
    }

}
