/*
 * A custom action bar holding a left button, a centred title or logo, and three action button
 * slots inflated from a fixed layout. Static helpers fade views in and show toasts, and
 * ActionBarButton uses them as well. Callers fill the bar through showLeft or hideLeft,
 * showActions or showMenuActions, and showTitleText or the showLogo methods. The logo methods fall
 * back from a URL to a named drawable to plain title text, and each success or fallback path hides
 * either the logo or the title before showing the bar.
 */
package com.fenvaza.mallcomm.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.Toast;

import androidx.annotation.DrawableRes;

import com.mallcommapp.klepierre.R;
import com.squareup.picasso.Callback;
import com.fenvaza.mallcomm.Helpers.ImageLoader;
import com.fenvaza.mallcomm.Helpers.Logger;

import java.util.ArrayList;
import java.util.List;

public class ActionBarView extends FrameLayout {
    /**
     * Gate for log; while this is false, log writes nothing.
     */
    private static boolean debugLogging = false;

    public static void log(String message) {
        if (debugLogging) {
            Logger.log("ActionBarView", message);
        }
    }

    /**
     * For VISIBLE, a view that is not yet visible is first set to alpha 0, then animated to full
     * alpha over 150 ms; an already visible view runs the same animation and simply stays at full
     * alpha. Any other visibility is applied at once, with no animation.
     */
    public static void setViewVisibility(View view, int visibility) {
        if (visibility == VISIBLE) {
            if (view.getVisibility() != VISIBLE) {
                view.setAlpha(0.0f);
                view.setVisibility(VISIBLE);
            }
            view.animate()
                    .setDuration(150)
                    .alpha(1.0f)
                    .start();
        } else {
            view.setVisibility(visibility);
        }
    }

    /**
     * Returns true only when a toast was shown, so it can be used directly as a long-click result;
     * null or empty text leaves the long click unconsumed.
     */
    public static boolean showToast(View view, CharSequence text) {
        if (text != null && text.length() > 0) {
            Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * A toast appears only when the layout reports its text as truncated, so a fully visible title
     * is never repeated in a toast.
     */
    public static boolean showTitleToast(CenteringTextLayout view) {
        return view.isTruncated() && showToast(view, view.getText());
    }

    ActionBarButton leftButton;
    CenteringTextLayout titleLayout;
    CenteringFrameLayout logoFrame;
    DrawableImageView logoView;
    FrameLayout centerFrame;
    Space leftSpace;
    List<ActionBarButton> actionButtons;

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void hide() {
        log("hide");
        setViewVisibility(this, GONE);
    }

    /**
     * leftSpace is shown in place of the hidden button; showLeft does the reverse.
     */
    public void hideLeft() {
        log("hideLeft()");
        leftButton.hide();
        leftSpace.setVisibility(VISIBLE);
        this.requestLayout();
    }

    public void hideTitle() {
        log("hideTitle");
        setViewVisibility(titleLayout, GONE);
    }

    /**
     * Exactly three action slots are set up here, and all start hidden until showActions fills
     * them.
     */
    public void initViews(Context theContext) {
        LayoutInflater.from(theContext).inflate(R.layout.custom_action_bar_view, this, true);
        centerFrame = findViewById(R.id.center_frame);
        leftButton = findViewById(R.id.left_button);
        leftSpace = findViewById(R.id.left_space);
        actionButtons = new ArrayList<>();
        actionButtons.add(findViewById(R.id.action_button_0));
        actionButtons.add(findViewById(R.id.action_button_1));
        actionButtons.add(findViewById(R.id.action_button_2));
        for (ActionBarButton bb : actionButtons) {
            bb.hide();
        }
        titleLayout = findViewById(R.id.title_text_layout);
        titleLayout.setOnLongClickListener(v -> ActionBarView.showTitleToast(titleLayout));
        logoFrame = findViewById(R.id.logo_image_frame);
        logoView = findViewById(R.id.logo_image_view);
    }

    public ActionBarButton getLeftButton() {
        return leftButton;
    }

    public void show() {
        log("show");
        setViewVisibility(this, VISIBLE);
    }

    /**
     * Only visible menu items become buttons, in menu order; each click passes its MenuItem to the
     * activity's onOptionsItemSelected.
     */
    public void showMenuActions(Activity activity, final Menu menu) {
        log("showActions(menu)");

        List<ActionBarButton.ButtonData> buttonsData = new ArrayList<>();

        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                buttonsData.add(new ActionBarButton.ButtonData(item.getTitle(), item.getIcon(), v -> activity.onOptionsItemSelected(item)));
            }
        }

        showActions(buttonsData);
    }

    /**
     * With more data than slots, the first slots minus one get data and the last slot becomes an
     * overflow button with an empty click listener; for example 5 items and 3 slots show items 0
     * and 1, slot 2 is the overflow, and items 2 to 4 are not shown. Otherwise unused slots are
     * hidden; for example 1 item fills slot 0 and hides slots 1 and 2.
     */
    public void showActions(List<ActionBarButton.ButtonData> actionButtonsData) {
        log("showActions(actionButtonsData)");
        int numButtons = actionButtons.size();
        int dataSize = actionButtonsData.size();
        if (dataSize > numButtons) {
            // The overflow uses an icon resource, so its label is visible only in the long-press
            // toast.
            ActionBarButton.ButtonData more = new ActionBarButton.ButtonData("StandardMenu", R.drawable.ic_menu_more_vert_white_32dp, v -> { });
            for (int i = 0; i < numButtons - 1; i++) {
                actionButtons.get(i).setData(actionButtonsData.get(i));
            }
            actionButtons.get(numButtons - 1).setData(more);
        } else {
            for (int i = 0; i < numButtons; i++) {
                ActionBarButton btn = actionButtons.get(i);
                if (i < dataSize) {
                    btn.setData(actionButtonsData.get(i));
                } else {
                    btn.hide();
                }
            }
        }
        // Marks centerFrame for layout and requests a layout pass for the bar, so that changed
        // button visibility and widths are measured again.
        centerFrame.forceLayout();
        this.requestLayout();
    }

    public void showLeft(ActionBarButton.ButtonData buttonData) {
        log("showLeft(buttonData = " + buttonData.toString() + ")");
        leftButton.setData(buttonData);
        leftSpace.setVisibility(GONE);
        this.requestLayout();
    }

    /**
     * The drawable is looked up by resource name in the app package; a null name leaves logoRes at
     * 0, and getIdentifier also returns 0 when no such resource exists, so both cases go straight
     * to the title text.
     */
    public void showLogo(final String fallbackDrawable, final String fallbackText) {
        log("showLogo(fallbackDrawable = " + (fallbackDrawable != null ? "yes" : "null") + ", fallbackText = " + fallbackText + " )");
        @DrawableRes int logoRes = 0;
        if (fallbackDrawable != null) {
            logoRes = getResources().getIdentifier(fallbackDrawable, "drawable", getContext().getPackageName());
        }

        if (logoRes != 0) {
            ImageLoader.getInstance().load(logoRes).into(logoView, new Callback() {
                @Override
                public void onError(Exception e) {
                    showTitleText(fallbackText);
                }

                @Override
                public void onSuccess() {
                    hideTitle();
                    setViewVisibility(logoFrame, VISIBLE);
                    show();
                }
            });

        } else {
            showTitleText(fallbackText);
        }
    }

    /**
     * Tries the URL first; a load error or a null URL falls back to showLogo, which in turn falls
     * back to the title text. The bar is only shown once a load succeeds or a fallback reaches
     * showTitleText.
     */
    public void showLogoUrl(String logoLoc, final String fallbackDrawable, final String fallbackText) {
        log("showLogo(url = " + logoLoc + ", fallbackDrawable = " + (fallbackDrawable != null ? "yes" : "null") + ", fallbackText = " + fallbackText + " )");

        if (logoLoc != null) {
            ImageLoader.getInstance().load(logoLoc).into(logoView, new Callback() {
                @Override
                public void onError(Exception e) {
                    showLogo(fallbackDrawable, fallbackText);
                }

                @Override
                public void onSuccess() {
                    hideTitle();
                    setViewVisibility(logoFrame, VISIBLE);
                    show();
                }
            });
        } else {
            showLogo(fallbackDrawable, fallbackText);
        }
    }

    public void showTitle() {
        log("showTitle");
        setViewVisibility(titleLayout, VISIBLE);
    }

    /**
     * The logo is always hidden here. Non-empty text shows the title and is set only when it
     * differs from the current text; null or empty text hides the title as well. The bar itself is
     * shown in either case.
     */
    public void showTitleText(CharSequence text) {
        log("showTitle(text = " + text + ")");
        setViewVisibility(logoFrame, GONE);
        if (text != null && text.length() > 0) {
            showTitle();
            if (!text.equals(titleLayout.getText())) {
                titleLayout.setText(text);
            }
        } else {
            hideTitle();
        }
        this.show();
    }

    /**
     * Passes straight through to logoFrame.
     */
    public void setLogoCentering(boolean enable) {
        logoFrame.setEnableCentering(enable);
    }
}
