/*
 * Abstract binding for a category badge made of a frame, a shape, an icon and a text. Only
 * badgeRoot is kept as a field; the badge's Category lives in mBadgeModel for a subclass to set.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.stream.Category;

/**
 * Base of the quick_share_category_button binding: a category badge (frame, shape, icon and text).
 */
public abstract class QuickShareCategoryButtonBinding extends ViewDataBinding {

    public final LinearLayout badgeRoot;
    protected Category mBadgeModel;

    protected QuickShareCategoryButtonBinding(Object _bindingComponent, View _root, int _localFieldCount
            , FrameLayout badgeFrame
            , LinearLayout badgeRoot
            , AppCompatImageView iconImage
            , AppCompatImageView iconShape
            , TextView iconText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.badgeRoot = badgeRoot;
    }

    /**
     * Returns whatever a subclass last stored in mBadgeModel, or null if none has been stored.
     */
    public Category getCategory() {
        return mBadgeModel;
    }
}
