/*
 * Holds one row of the nested menu, used for both section headers and items; the fields are
 * package-private so MenuItemAdapter fills them directly.
 */
package com.fenvaza.mallcomm.moremenu.items;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Badging.BadgeFrame;

public class MenuItemHolder extends AbstractExpandableItemViewHolder {

    TextView titleView;
    LinearLayout itemContainer;
    BadgeFrame badgeFrame;
    /**
     * Only set when a section header is bound; item rows do not use it.
     */
    View separatorLine;

    public MenuItemHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.title);
        itemContainer = (LinearLayout) itemView.findViewById(R.id.container);
        badgeFrame = (BadgeFrame) itemView.findViewById(R.id.badgeFrame);
        separatorLine = itemView.findViewById(R.id.separating_line);
    }
}
