/*
 * Holds one account row in the account list; AccountMenuAdapter sets its title, logo and separator
 * directly through these public fields.
 */
package com.fenvaza.mallcomm.moremenu.holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Centre logo, centre name
 */
public class StoreViewHolder extends ChildViewHolder {

    /**
     * A CustomFontTextView, so the adapter can switch fonts to mark the selected account.
     */
    public CustomFontTextView titleView;
    public AppCompatImageView logoView;
    public View separatorLine;
    public StoreViewHolder(View itemView) {
        super(itemView);
        titleView = (CustomFontTextView) itemView.findViewById(R.id.title);
        logoView = (AppCompatImageView) itemView.findViewById(R.id.centre_logo);
        separatorLine = itemView.findViewById(R.id.separating_line);

    }
}
