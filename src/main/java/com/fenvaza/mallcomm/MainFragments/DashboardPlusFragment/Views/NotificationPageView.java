/*
 * One page of the notifications pager. It inflates a header and body text layout into this frame
 * and sets their fonts. bind then fills the two texts from a NotificationItem, using the text
 * colour of the DashboardItem when one is given.
 */
package com.fenvaza.mallcomm.MainFragments.DashboardPlusFragment.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.DeviceUtils;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.fragment.dashboard2.DashboardItem;
import com.fenvaza.mallcomm.fragment.dashboard.NotificationItem;

public class NotificationPageView extends FrameLayout
{
    AppCompatTextView headerTextView;
    AppCompatTextView bodyTextView;
    
    public NotificationPageView(Context context)
    {
        super(context);
        init(context);
    }
    
    public void init(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true adds the inflated views as children of this frame, so the findViewById
        // calls below can find them.
        inflater.inflate(R.layout.dashboard_plus_view_notification_page, this, true);
        
        headerTextView = findViewById(R.id.headerTextView);
        headerTextView.setTypeface(DeviceUtils.getTypeface(context, MallcommApplication.getStringResource(R.string.font_dashboard_plus_notification_header)));
        
        bodyTextView = findViewById(R.id.bodyTextView);
        bodyTextView.setTypeface(DeviceUtils.getTypeface(context, MallcommApplication.getStringResource(R.string.font_dashboard_plus_notification_body)));
    }
    
    public void bind(DashboardItem dashboardItem, NotificationItem notificationItem)
    {
        // A null dashboardItem leaves the text colours as the layout defines them.
        // notificationItem is read without a check, so callers must pass a non-null one.
        if(dashboardItem != null)
        {
            int textColour = dashboardItem.getTextColour();
            headerTextView.setTextColor(textColour);
            bodyTextView.setTextColor(textColour);
        }
        
        headerTextView.setText(notificationItem.getHeader());
        bodyTextView.setText(notificationItem.getBody());
    }
}
