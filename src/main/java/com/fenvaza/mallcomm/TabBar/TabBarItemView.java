/*
 * Renders one tab of the bottom bar: it inflates its own layout, is filled from a MenuChild by
 * bind, and switches between active and inactive colours and scale. Taps go to the owning
 * TabBarView through onTabTapped. That view decides the selection and then calls updateActiveState
 * or setActive on each tab. The active flag holds the last applied state, so bind can restore it
 * and updateActiveState can skip tabs whose state is unchanged. Until bind sets item, the state
 * setters and the click handler do nothing.
 */
package com.fenvaza.mallcomm.TabBar;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Badging.BadgeFrame;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.DeviceUtils;
import com.fenvaza.mallcomm.Helpers.IconUtils;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.stream.config.MenuChild;
import com.fenvaza.mallcomm.stream.config.TabPosition;

public class TabBarItemView extends FrameLayout implements View.OnClickListener
{
    TabBarView tabBar;
    MenuChild item;
    /**
     * Tracks the look last applied; it starts false, so a freshly bound tab is drawn inactive.
     */
    boolean active = false;

    View separatorTop;
    View separatorBottom;
    FrameLayout frameLayout;
    BadgeFrame badgeFrame;
    AppCompatTextView label;
    AppCompatImageView icon;

    public TabBarItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    /**
     * Active tabs grow to 1.1 and inactive ones return to 1.0. With animate, the label is scaled
     * only when visible, since bind hides it when the item has no title. Without animate, both
     * views are set directly whatever their visibility.
     */
    private void applyScale(float scale, boolean animate)
    {
        if (animate) {
            icon.animate().setDuration(1).scaleX(scale).scaleY(scale).start();
            if (label.getVisibility() == VISIBLE) {
                label.animate().setDuration(1).scaleX(scale).scaleY(scale).start();
            }
        } else {
            icon.setScaleX(scale);
            icon.setScaleY(scale);
            label.setScaleX(scale);
            label.setScaleY(scale);
        }
    }

    public void clearBadge()
    {
        badgeFrame.setBadgeCount(0);
    }

    /**
     * Inflates tab_bar_item_view with this view as parent, attaches it, and caches the child views
     * that bind and the state setters use. The click ripple comes from the theme:
     * selectableItemBackgroundBorderless on Lollipop and later, selectableItemBackground before.
     */
    public void init(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.tab_bar_item_view, this, true);

        separatorTop = findViewById(R.id.separating_line_top);
        separatorBottom = findViewById(R.id.separating_line_bottom);
        frameLayout = findViewById(R.id.frame_layout);
        badgeFrame = findViewById(R.id.badge_frame);
        label = findViewById(R.id.label);
        icon = findViewById(R.id.icon);

        TypedValue outValue = new TypedValue();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, outValue, true);
            setForeground(context.getDrawable(outValue.resourceId));
        } else {
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
            setForeground(context.getResources().getDrawable(outValue.resourceId));
        }

        setClickable(true);
        setFocusable(true);
        setOnClickListener(this);
    }

    /**
     * Reads the current count from the bound item; before bind the badge is reset to zero.
     */
    public void refreshBadge()
    {
        badgeFrame.setBadgeCount(item != null ? item.getBadgeCount() : 0);
    }

    /**
     * Must run before the tab reacts to state changes or clicks. It reapplies whatever active
     * state the view already had, without animation, so rebinding keeps the selection look, and it
     * finishes by setting the badge count.
     */
    public void bind(TabBarView tabBar, MenuChild item)
    {
        this.tabBar = tabBar;
        this.item = item;

        IconUtils.loadIcon(AppHelper.getImageUrl(item.iconPath), icon, -1);

        // A disabled badge frame is hidden, though refreshBadge below still sets its count.
        if (item.badge.isEnabled()) {
            badgeFrame.setBadge(item.badge);
            badgeFrame.show();
        } else {
            badgeFrame.hide();
        }

        // Each separator shows only when separatorPosition names its side; any other value hides
        // both.
        separatorTop.setVisibility((item.separatorPosition == TabPosition.TOP) ? VISIBLE : GONE);
        separatorBottom.setVisibility((item.separatorPosition == TabPosition.BOTTOM) ? VISIBLE : GONE);

        // A null or empty title hides the label and clears its text. The custom font is applied
        // only when DeviceUtils returns one; otherwise the label keeps its current typeface.
        if (item.title != null && item.title.length() > 0) {
            Typeface customTypeface = DeviceUtils.getTypeface(getContext(), MallcommApplication.getStringResource(R.string.bottom_bar_title_font));
            if (customTypeface != null) {
                label.setTypeface(customTypeface);
            }
            label.setVisibility(VISIBLE);
            label.setText(item.getDisplayTitle());
        } else {
            label.setVisibility(GONE);
            label.setText(null);
        }

        if (active) {
            setActive(false);
        } else {
            setInActive(false);
        }

        refreshBadge();
    }

    @Override
    public void onClick(View v)
    {
        // Taps before bind are ignored. After bind, the selection is left to the tab bar, which
        // may refuse it.
        if (tabBar != null && item != null)
        {
            tabBar.onTabTapped(item.index, true);
        }
    }

    /**
     * Colours come from the bound item, and the state is recorded only when an item is present.
     */
    public void setActive(boolean animate)
    {
        if (item != null) {
            separatorTop.setBackgroundColor(item.activeSeparatorColor);
            separatorBottom.setBackgroundColor(item.activeSeparatorColor);
            frameLayout.setBackgroundColor(item.activeBackgroundColor);
            label.setTextColor(item.activeTintColor);
            icon.setColorFilter(item.activeTintColor);
            applyScale(1.1f, animate);

            active = true;
        }
    }

    public void setInActive(boolean animate)
    {
        if (item != null) {
            separatorTop.setBackgroundColor(item.inactiveSeparatorColor);
            separatorBottom.setBackgroundColor(item.inactiveSeparatorColor);
            frameLayout.setBackgroundColor(item.inactiveBackgroundColor);
            label.setTextColor(item.inactiveTintColor);
            icon.setColorFilter(item.inactiveTintColor);
            applyScale(1.0f, animate);

            active = false;
        }
    }

    /**
     * Compares newIndex with this tab's index and changes the look only when the result differs
     * from active. For example, with tabs 0 to 2, tab 0 active and newIndex 2: tab 0 turns
     * inactive, tab 2 turns active, and tab 1 is untouched.
     */
    public void updateActiveState(int newIndex, boolean animate)
    {
        boolean set = item != null && newIndex == item.index;
        if (active != set)
        {
            if (set) {
                setActive(animate);
            } else {
                setInActive(animate);
            }
        }
    }
}
