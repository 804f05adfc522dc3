/*
 * Dashboard tile that shows a title, an optional image and an optional icon in its DashboardItem's
 * colours, and runs the item's action when tapped. init finds the child views and sets the header
 * font, and setDashboardItem fills those views from the item. On tablets an opaque background is
 * made partly transparent for the title strip, and icons are hidden on tablets and TVs.
 */
package com.fenvaza.mallcomm.MainFragments.DashboardPlusFragment.Views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.ColourUtils;
import com.fenvaza.mallcomm.Helpers.DeviceUtils;
import com.fenvaza.mallcomm.Helpers.IconUtils;
import com.fenvaza.mallcomm.Helpers.ImageLoader;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.fragment.dashboard2.DashboardItem;

public class ActionsView extends DashboardItemView implements View.OnClickListener
{
    AppCompatTextView titleView;
    AppCompatImageView imageView;
    AppCompatImageView iconView;

    public ActionsView(Context context)
    {
        super(context);
    }

    @Override public int getLayoutId()
    {
        return R.layout.dashboard_plus_view_actions;
    }

    @Override public void init(Context context)
    {
        super.init(context);

        titleView = findViewById(R.id.titleTextView);
        titleView.setTypeface(DeviceUtils.getTypeface(context, MallcommApplication.getStringResource(R.string.font_dashboard_plus_header)));

        imageView = findViewById(R.id.imageView);
        iconView = findViewById(R.id.iconImageView);

        setOnClickListener(this);
    }

    @Override public void onClick(View v)
    {
        // Uses the item stored by setDashboardItem and passes that item's title to performAction.
        dashboardItem.getData().performAction(dashboardItem.getTitle());
    }

    @Override
    public void setDashboardItem(DashboardItem dashboardItem)
    {
        super.setDashboardItem(dashboardItem);

        titleView.setText(dashboardItem.getTitle());
        titleView.setTextColor(dashboardItem.getTextColour());

        int bgColor = dashboardItem.getBackgroundColour();
        // 178 of 255 is about 70% alpha. For example, opaque 0xFF336699 becomes 0xB2336699.
        if(DeviceUtils.isTablet() && Color.alpha(bgColor) == 255)
        {
            // 70% opacity for the background color
            bgColor = ColourUtils.withAlpha(bgColor,178);
        }

        // Any see-through colour, whether adjusted above or given by the item, removes the image's
        // bottom margin and becomes the title's own background.
        if(Color.alpha(bgColor) < 255)
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
            params.bottomMargin = 0;
            imageView.setLayoutParams(params);
            titleView.setBackgroundColor(bgColor);
        }

        if(imageView != null)
        {
            if(dashboardItem.hasImage())
            {
                // The image URL is loaded through the shared ImageLoader. Without an image, the
                // view is removed from the layout with GONE.
                ImageLoader.getInstance().load(dashboardItem.getImageUrl()).into(imageView);
            }
            else
            {
                imageView.setVisibility(View.GONE);
            }
        }

        if(iconView != null)
        {
            if(DeviceUtils.isTablet() || DeviceUtils.isTv())
            {
                // Hide in-app icons on tablet & TV
                iconView.setVisibility(View.GONE);
            }
            else
            {
                if(dashboardItem.hasIcon())
                {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setBackgroundColor(dashboardItem.getIconBackgroundColour());
                    // The icon URL is built from the icon name, then loaded and tinted with the
                    // icon colour over the icon background colour.
                    IconUtils.loadIcon(AppHelper.getImageUrl(dashboardItem.getIconName()), iconView, dashboardItem.getIconColour());
                }
                else
                {
                    iconView.setVisibility(View.GONE);
                }
            }
        }

        // The tile itself takes the item's unmodified background colour; only the title strip can
        // get the 70% version.
        setBackgroundColor(dashboardItem.getBackgroundColour());
    }
}
