/*
 * Binds the profile header at the top of the account menu: user name, account title, centre logo
 * and avatar, all coloured from the menu style. bindHeader first fills the profile fields from the
 * ProfileHelper singleton. It then applies the style colours and picks the arrow icon through
 * bindArrow. bindArrow reads AccountMenuAdapter.listOpen to choose between the open and closed
 * icons. Tapping the avatar opens the profile screen with the more menu as the origin request.
 */
package com.fenvaza.mallcomm.moremenu.holders;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.DeviceUtils;
import com.fenvaza.mallcomm.Helpers.ImageLoader;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.moremenu2.AccountMenuAdapter;
import com.fenvaza.mallcomm.stream.config.MenuData;
import com.fenvaza.mallcomm.stream.config.MenuTarget;
import com.fenvaza.mallcomm.views.AvatarView;

public class ProfileHeaderHolder extends GroupViewHolder {

    private FrameLayout headerContainer;
    private TextView storeText;
    private TextView nameText;
    private AppCompatImageView arrowView;
    private AvatarView profileAvatar;
    private AppCompatImageView logoView;
    private View separatorLine;


    public ProfileHeaderHolder(View itemView) {
        super(itemView);

        // Every other view is looked up inside this container, so in nav_header_main they must all
        // sit beneath R.id.container.
        headerContainer = (FrameLayout) itemView.findViewById(R.id.container);
        storeText = (TextView) headerContainer.findViewById(R.id.store);
        nameText = (TextView) headerContainer.findViewById(R.id.name);
        arrowView = (AppCompatImageView) headerContainer.findViewById(R.id.arrowImageView);
        profileAvatar = (AvatarView) headerContainer.findViewById(R.id.profile_image);
        logoView = (AppCompatImageView) headerContainer.findViewById(R.id.centre_logo);
        separatorLine = headerContainer.findViewById(R.id.separating_line);

        profileAvatar.setOnClickListener((View view) -> {

            // Navigate to My Profile screen
            MenuTarget.MY_PROFILE.navigate(MenuTarget.MORE_MENU.toRequest(), null, 0, 0);
        });
    }

    /**
     * With one account or none, the arrow is hidden. Otherwise a closed list shows the
     * switch-account icon on tablets and a down arrow on phones, and an open list shows an up
     * arrow. Each drawable is tinted with textColour before it is set.
     */
    public void bindArrow(AccountMenuAdapter adapter, int textColour) {
        Logger.log("HeaderGroupHolder", "openList: " + adapter.listOpen);

        ProfileHelper profileHelper = ProfileHelper.getInstance();

        if (profileHelper.accounts.size() <= 1) {
            arrowView.setVisibility(View.GONE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
            if (!adapter.listOpen) {
                if (DeviceUtils.isTablet()) {
                    Drawable drawable = MallcommApplication.getDrawableResource( R.drawable.icon_switch_account_no_margin);
                    AppHelper.tintDrawable(drawable, textColour);
                    arrowView
                            .setImageDrawable(drawable);
                } else {
                    Drawable drawable = MallcommApplication.getDrawableResource( R.drawable.ic_arrow_down);
                    AppHelper.tintDrawable(drawable, textColour);
                    arrowView
                            .setImageDrawable(drawable);
                }
            } else {
                Drawable drawable = MallcommApplication.getDrawableResource(R.drawable.ic_arrow_up);
                AppHelper.tintDrawable(drawable, textColour);
                arrowView
                        .setImageDrawable(drawable);
            }

        }
    }

    /**
     * Restarts the avatar with startRefresh(false); bindProfile calls this after the name, title
     * and logo are set.
     */
    public void resetAvatar() {
        profileAvatar.startRefresh( false);
    }

    public void bindProfile() {
        ProfileHelper profileHelper = ProfileHelper.getInstance();
        if (profileHelper != null) {
            nameText.setText(profileHelper.getFullName());
            storeText.setText(profileHelper.getAccountTitle());

            this.profileAvatar.setVisibility(View.VISIBLE);

            // Uses the logo URL of the current account, not of one of the listed accounts.
            ImageLoader.getInstance().load(profileHelper.account.logoUrl).into(logoView);

            resetAvatar();
        } else {
            Logger.warn("MoreMenuFragment", "ProfileHelper is empty?");
        }
    }

    /**
     * Requires a non-null menu with a style; AccountMenuAdapter only calls this once its menu is
     * set. Colours come from the menu style: title colour for the name, text colour for the store
     * text and arrow, background colour for the separator and header colour for the whole row.
     */
    public void bindHeader(MenuData menu, AccountMenuAdapter adapter) {

        bindProfile();
        nameText.setTextColor(menu.style.titleColour);
        separatorLine.setBackgroundColor(menu.style.backgroundColour);
        final int textColour =  menu.style.textColour;
        storeText.setTextColor(textColour);

        // tint the arrow image view
        Drawable drawable = arrowView.getDrawable();
        // Tints whatever drawable the arrow currently shows, before bindArrow replaces it.
        AppHelper.tintDrawable(drawable, textColour);
        arrowView.setImageDrawable(drawable);

        bindArrow(adapter, textColour);
        Drawable tintedDrawable = arrowView.getDrawable();
        AppHelper.tintDrawable(tintedDrawable, textColour);
        arrowView.setImageDrawable(tintedDrawable);
        itemView.setBackgroundColor(menu.style.headerColour);
        bindArrow(adapter, textColour);
    }
}
