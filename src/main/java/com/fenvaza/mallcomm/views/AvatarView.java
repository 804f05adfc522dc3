/*
 * A circular avatar that shows a coloured initials drawable, a remote image with that drawable as
 * its placeholder, or a spinning progress image while a refresh runs. setAvatarData builds the
 * initials drawable, and setImage loads a URI through ImageLoader or falls back to the initials.
 * startRefresh hands the view to AvatarRefresher, and the refreshing flag blocks further refreshes
 * until finishRefresh is called. onDraw starts a refresh whenever no initials drawable has been
 * set yet.
 */
package com.fenvaza.mallcomm.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.ImageLoader;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.auth.avatar.AvatarRefresher;
import com.fenvaza.mallcomm.stream.config.AvatarData;

import de.hdodenhof.circleimageview.CircleImageView;

public class AvatarView extends CircleImageView {

	InitialsDrawable avatarDrawable;
	/**
	 * Set by startRefresh and cleared only by finishRefresh; while it is true, startRefresh does
	 * nothing.
	 */
	boolean refreshing = false;
	/**
	 * True while the progress image is set; cleared by stopLoadingAnimation.
	 */
	boolean loading = false;

	public AvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);


		init();
	}

	/**
	 * An inner, non-static class, because its intrinsic size reads the enclosing view's layout
	 * params.
	 */
	public class InitialsDrawable extends Drawable {

		private final String initials;
		private final Paint textPaint;
		private int backgroundColor;

		public InitialsDrawable(String initialText, int backgroundColor, int textColor) {

			this.backgroundColor = backgroundColor;

			this.initials = initialText;

			this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			this.textPaint.setColor(textColor);
			this.textPaint.setTextAlign(Paint.Align.CENTER);
			this.textPaint.setTextSize(48);
		}

		/**
		 * Text size is recomputed on each draw as 60% of the canvas height, so a 100 px canvas
		 * gives 60 px text. Because ascent is negative, subtracting half of descent plus ascent
		 * moves the baseline down so the glyphs sit centred vertically.
		 */
		@Override
		public void draw(Canvas canvas) {
			// background
			canvas.drawColor(backgroundColor);

			// text

			int targetTextSize = (int) (canvas.getHeight() * 0.6f);
			int currentTextSize = (int) textPaint.getTextSize();
			if (currentTextSize != targetTextSize) {
				textPaint.setTextSize(targetTextSize);
			}

			int xPos = (canvas.getWidth() / 2);
			int yPos = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));

			canvas.drawText(this.initials, xPos, yPos, textPaint);
		}

		/**
		 * Alpha and the colour filter affect only the text; the background drawn by drawColor
		 * ignores both.
		 */
		@Override
		public void setAlpha(int alpha) {
			textPaint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			textPaint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		/**
		 * Size comes from the avatar view's layout params, so those must be non-null whenever the
		 * drawable is measured.
		 */
		@Override
		public int getIntrinsicHeight() {
			return getLayoutParams().height;
		}

		@Override
		public int getIntrinsicWidth() {
			return getLayoutParams().width;
		}

	}


	public void init() {

		Logger.log("AvatarView", "init");

	}

	/**
	 * Falls back to the initials drawable; before setAvatarData has run that drawable is null, and
	 * onDraw then triggers a refresh.
	 */
	public void clearImage() {
		stopLoadingAnimation();

		Logger.log("AvatarView", "clearImage");

		setImageDrawable(avatarDrawable);
	}

	public void finishRefresh() {
		refreshing = false;
	}

	public void refresh() {
		startRefresh(true);
	}

	public void startRefresh(boolean showAnimation) {
		if (!refreshing) {
			refreshing = true;
			if (showAnimation) {
				startLoadingAnimation();
			}
			Logger.log("AvatarView", "runRefreshTask");
			AvatarRefresher.refresh(this);
		}
	}

	/**
	 * A null avatarData is replaced by a default AvatarData, which supplies the colours.
	 */
	public void setAvatarData(String initials, AvatarData avatarData) {
		Logger.log("AvatarView", "setAvatarData");
		stopLoadingAnimation();
		if (avatarData == null) {
			avatarData = new AvatarData();
		}
		this.avatarDrawable = new InitialsDrawable(initials, avatarData.getBackgroundColor(), avatarData.getTextColor());

		setImageDrawable(avatarDrawable);
	}

	/**
	 * The loading flag keeps the animation from being set up twice. The current image is replaced
	 * by the progress drawable, and the whole view is rotated about its centre, one turn per 500
	 * ms, repeating without end.
	 */
	public void startLoadingAnimation() {
		if (!loading) {
			loading = true;

			Logger.log("AvatarView", "showLoadingAnimation");
			Resources res = getResources();
			final int imageId = R.drawable.avatar_progress;
			setImageDrawable(res.getDrawable(imageId));
			RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

			anim.setInterpolator(new LinearInterpolator());
			anim.setDuration(500);
			anim.setRepeatCount(RotateAnimation.INFINITE);

			setAnimation(anim);
		}
	}

	/**
	 * Does not restore an image; setAvatarData, setImage and clearImage call this first and then
	 * set their own drawable.
	 */
	public void stopLoadingAnimation() {
		Logger.log("AvatarView", "stopLoadingAnimation");
		loading = false;
		setAnimation(null);
	}

	/**
	 * Draws repeat often, but the refreshing guard in startRefresh allows only one refresh until
	 * finishRefresh is called.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Logger.log("AvatarView", "onDraw");

		if (avatarDrawable == null) {
			Logger.log("AvatarView", "mAvatarDrawable==null");
			refresh();
		}

		super.onDraw(canvas);
	}

	public void setImage(Uri url) {
		stopLoadingAnimation();

		Logger.log("AvatarView", "setImage " + url);

		if (url == null) {

			clearImage();
		}
		else {

			// The initials drawable stays as the placeholder until the image has loaded.
			ImageLoader.Request rb = ImageLoader.getInstance().load(url);
			rb.placeholder(avatarDrawable);
			rb.into(this);
		}
	}

}
