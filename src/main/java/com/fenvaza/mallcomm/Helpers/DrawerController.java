/*
 * Ties an action bar to a DrawerLayout so that, while closed, the drawer opens only through code
 * and not by a swipe. The constructor finds the drawer container, content frame, button and menu
 * view in the layout, adds a menu view when none exists, and registers itself as the drawer
 * listener. Open and close calls and the listener callbacks fade the action bar's left button over
 * 250 ms. The callbacks also switch the lock mode: unlocked while open, locked closed once closed.
 */
package com.fenvaza.mallcomm.Helpers;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.stream.config.MenuItem;
import com.fenvaza.mallcomm.drawer.DrawerMenuView;
import com.fenvaza.mallcomm.views.ActionBarView;
import com.fenvaza.mallcomm.views.DrawableImageView;

public class DrawerController implements DrawerLayout.DrawerListener {
    private ViewGroup drawerContainer;
    private ActionBarView actionBar;
    private DrawerLayout drawerLayout;
    private FrameLayout drawerContent;
    private int drawerGravity;

    private DrawableImageView drawerButton;
    private DrawerMenuView drawerMenuView;

    public DrawerController(ActionBarView actionBar, DrawerLayout drawerLayout) {
        this.actionBar = actionBar;
        this.drawerLayout = drawerLayout;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(this);
        // A transparent scrim leaves the content behind the open drawer undimmed.
        drawerLayout.setScrimColor(Color.TRANSPARENT);

        drawerContainer = drawerLayout.findViewById(R.id.drawer_container);
        drawerContent = drawerLayout.findViewById(R.id.drawer_content);
        // The edge comes from the container's own layout params, so moving the drawer to the other
        // side in the layout needs no change here. Every open, close and isDrawerOpen call uses
        // this gravity.
        drawerGravity = ((DrawerLayout.LayoutParams) drawerContainer.getLayoutParams()).gravity;

        drawerButton = drawerLayout.findViewById(R.id.drawer_button);
        drawerButton.setOnClickListener(v -> openDrawer());

        drawerMenuView = drawerLayout.findViewById(R.id.drawer_menu_view);

        // When the layout has no menu view, one is built in code, given the same id so later
        // lookups by that id find it, and added to the content frame.
        if (drawerMenuView == null) {
            drawerMenuView = new DrawerMenuView(drawerLayout.getContext()) {
                @Override
                public void onItemSelected(MenuItem item) {
                    // The drawer closes before the item's own click handler runs.
                    DrawerController.this.closeDrawer();
                    item.performAction(new ClickEvent());
                }
            };
            drawerMenuView.setId(R.id.drawer_menu_view);
            drawerContent.addView(drawerMenuView);
        }
    }

    public void openDrawer() {
        actionBar.getLeftButton().animate().setDuration(250).alpha(1f).start();
        drawerLayout.openDrawer(drawerGravity);
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(drawerGravity);
    }

    public void closeDrawer() {
        actionBar.getLeftButton().animate().setDuration(250).alpha(0f).start();
        drawerLayout.closeDrawer(drawerGravity);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        actionBar.getLeftButton().animate().setDuration(250).alpha(0f).start();
        // Unlocking lets the user swipe the open drawer shut, and onDrawerClosed locks it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        actionBar.getLeftButton().animate().setDuration(250).alpha(1f).start();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
