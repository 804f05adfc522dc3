/*
 * Binds one stream row: title, subtitle, image, a background colour chosen by index, fonts that
 * depend on the favourite state, and two included bindings that receive the same row model. In the
 * dirty mask, bits 1, 2 and 4 come from the observed image LiveData, the favourite-star binding
 * and the favourite LiveData. Bit 8 is the row index, bit 16 the row model and bit 32
 * invalidateAll. executeBindings copies and clears the mask and refreshes each group of views only
 * when the mask meets that group's own bits; the included bindings always execute afterwards. A
 * tap on the root layout reaches onClick through RowClickListener, and onClick posts the row
 * model's item event.
 */
package com.fenvaza.mallcomm.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.binding.callback.RowClickListener;
import com.fenvaza.mallcomm.stream.StreamItem;
import com.fenvaza.mallcomm.feed.adapter.ImageViewModel;
import com.fenvaza.mallcomm.views.CustomFontTextView;
import com.fenvaza.mallcomm.views.WebImageView;

/**
 * Implements RowClickHandler so that the RowClickListener built in the constructor can call back
 * into onClick.
 */
public class StreamRowBinding extends StreamRowBindingBase implements RowClickListener.RowClickHandler {

    // views

    private final FrameLayout indicatorContainer;
    private final LinearLayout contentContainer;

    /**
     * Created once in the constructor; it is attached to the root layout only on passes that see
     * bit 32.
     */
    private final View.OnClickListener clickListener;
    // view ids
    private static final SparseIntArray viewsWithIds;
    // includes
    private static final IncludedLayouts includes;
    // bindings
    private long dirtyFlags = -1;

    /**
     * Bound to the item_stream_row_indicators include in slot 6. Both this binding and the base
     * class's favouriteStarBinding in slot 7 receive the row model.
     */
    private final StreamRowIndicatorsBinding favouriteStar;
    /**
     * There are two includes: item_stream_row_indicators under the root (index 0) goes into slot
     * 6, and item_base_favourite_star under the content container (index 3) goes into slot 7. With
     * no views mapped by id alone, that makes eight slots in all.
     */
    static
    {
        includes = new IncludedLayouts(8);
        includes.setIncludes(0, new String[]{"item_stream_row_indicators"}, new int[]{6}, new int[]{R.layout.item_stream_row_indicators});
        includes.setIncludes(3, new String[]{"item_base_favourite_star"}, new int[]{7}, new int[]{R.layout.item_base_favourite_star});
        viewsWithIds = null;
    }

    public StreamRowBinding(DataBindingComponent bindingComponent, View view)
    {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 8, includes, viewsWithIds));
    }

    private boolean onImageChanged(androidx.lifecycle.MutableLiveData<WebImageView.ImageCallback> imageBinder, int fieldId) {
        switch (fieldId)
        {
            case 0: {
                synchronized(this) {
                    this.dirtyFlags |= 1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onFavouriteChanged(androidx.lifecycle.MutableLiveData<Boolean> favourite, int fieldId) {
        switch (fieldId)
        {
            case 0 : {
                synchronized(this)
                {
                    this.dirtyFlags |= 4L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 2 is not part of any mask tested in executeBindings, so a star change only causes the
     * included bindings to run again.
     */
    private boolean onStarChanged(FavouriteStarBinding condBinding, int fieldId) {
        switch (fieldId)
        {
            case 0 : {
                synchronized(this)
                {
                    this.dirtyFlags |= 2L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local slot 0 is the image LiveData, slot 1 the favourite-star binding and slot 2 the
     * favourite LiveData. Each handler sets its own bit (1, 2 or 4) for field id 0 and returns
     * true, so the base class requests a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        switch (localFieldId)
        {
            case 0: {
                return onImageChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
            }
            case 1: {
                return onStarChanged((FavouriteStarBinding) object, fieldId);
            }
            case 2: {
                return onFavouriteChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        favouriteStar.setLifecycleOwner(lifecycleOwner);
        // Both included bindings receive the same lifecycle owner as this row.
        favouriteStarBinding.setLifecycleOwner(lifecycleOwner);
    }

    // variable id 10 is the row index, 3 the row model
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean isSet = true;
        if (10 == variableId) {
            // The Integer is unboxed to call setRowIndex, so a null value throws
            // NullPointerException. Only ids 10 and 3 are accepted.
            setRowIndex((Integer) variable);
        } else if (3 == variableId) {
            setRowModel((ImageViewModel) variable);
        } else {
            isSet = false;
        }
        return isSet;
    }

    @Override
    public void setRowModel(ImageViewModel rowModel)
    {
        this.rowModel = rowModel;
        synchronized(this)
        {
            this.dirtyFlags |= 16;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setRowIndex(int rowIndex)
    {
        this.rowIndex = rowIndex;
        synchronized(this)
        {
            this.dirtyFlags |= 8;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }


    /**
     * Neither argument is used, and nothing happens when no row model is set.
     */
    @Override
    public final void onClick(int position, View clickedView)
    {
        boolean fieldRowModel = this.rowModel != null;
        if (fieldRowModel)
        {
            this.rowModel.postItemEvent();
        }
    }

    @Override
    protected void executeBindings()
    {
        int backgroundColor = 0;
        long flags = 0L;
        String subtitleViewAndroidStringFont_normal = null;
        String titleViewAndroidStringFont_normal = null;
      synchronized(this)
        {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        int rowIndex = this.rowIndex;
        ImageViewModel rowModel = this.rowModel;
        // Mask 40 is bit 8 (row index) or bit 32 (invalidateAll). A new row model alone (bit 16)
        // does not recompute the colour.
        if ((flags & 40) != 0)
        {
            // Bits 128 and 64 record which branch was taken; nothing tests them later. Example:
            // index 3 is odd, gets bit 64 and listLocalOdd.
            boolean isEven = rowIndex % 2 == 0;
            if ((flags & 40) != 0)
            {
                flags |= isEven ? 128L : 64L;
            }
            int backgroundColorRes = isEven ? R.color.listLocalEven : R.color.listLocalOdd;
            // The colour resource is resolved through indicatorContainer, which supplies the
            // context for the lookup.
            backgroundColor = getColorFromResource(indicatorContainer, backgroundColorRes);
        }

      StreamItem item = null;
        WebImageView.ImageCallback fieldImageBinderGetValue2 = null;
        String rowModelSubtitle = null;
        CharSequence rowModelTitle = null;
        boolean rowModelItemHasSubtitle = false;
        int rowModelItemHasSubtitleAndroidViewViewGONEAndroidViewViewVISIBLE = 0;
        // Mask 53 joins every bit the three groups below use (1, 4, 16 and 32). Example:
        // setRowModel alone gives 16, so the image (49), text (48) and fonts (52) refresh, but the
        // background (40) does not; a star-only change (bit 2) skips all of them.
        if ((flags & 53) != 0)
        {
          if ((flags & 49) != 0)
            {
              LiveData imageBinder = null;
              // Registering at local slot 0 keeps the image LiveData observed; with a null row
              // model, null is registered and no callback is read.
              imageBinder = rowModel != null ? rowModel.getImageBinder() : null;
              updateLiveDataRegistration(0, imageBinder);
                if (imageBinder != null)
                {
                    fieldImageBinderGetValue2 = (WebImageView.ImageCallback) imageBinder.getValue();
                }
            }
          if ((flags & 48) != 0)
            {
                if (rowModel != null)
                {
                    rowModelTitle = rowModel.getTitle();
                  rowModelSubtitle = rowModel.subtitle.getValue();
                  item = rowModel.item;
                }
                // A missing row model or a missing item counts as having no subtitle, which gives
                // GONE. Bits 512 and 256 only record which case was taken.
                rowModelItemHasSubtitle = item != null ? item.hasSubtitle() : false;
              if ((flags & 48) != 0)
                {
                    flags |= rowModelItemHasSubtitle ? 512L : 256L;
                }
                rowModelItemHasSubtitleAndroidViewViewGONEAndroidViewViewVISIBLE = rowModelItemHasSubtitle ? View.VISIBLE : View.GONE;
            }
          if ((flags & 52) != 0)
            {
                LiveData favourite = rowModel != null ? rowModel.getFavourite() : null;
                updateLiveDataRegistration(2, favourite);
                // safeUnbox turns a null LiveData, or a null value, into false, so an unknown
                // favourite state uses font_bold. A true value uses font_normal for both title and
                // subtitle.
                boolean rowModelFavouriteValue = safeUnbox(favourite != null ? (Boolean) favourite.getValue() : null);
                if ((flags & 52) != 0)
                {
                    // Bits 1024 to 8192 only record which fonts were picked; nothing tests them
                    // later.
                    flags |= rowModelFavouriteValue ? 2048L | 8192L : 1024L | 4096L;
                }
                Resources resources = subtitleView.getResources();
                subtitleViewAndroidStringFont_normal = rowModelFavouriteValue ? resources.getString(R.string.font_normal) : resources.getString(R.string.font_bold);
                titleViewAndroidStringFont_normal = rowModelFavouriteValue ? titleView.getResources().getString(R.string.font_normal) : titleView.getResources().getString(R.string.font_bold);
            }
        }
        if ((flags & 32) != 0)
        {
          // Only bit 32 attaches the listener. The constructor's invalidateAll sets that bit, so
          // the listener is attached on the first pass.
          this.rootLayout.setOnClickListener(this.clickListener);
        }
        if ((flags & 49) != 0)
        {
            // Runs for a new model, an image change or an invalidation, and passes a null callback
            // to setImage unchanged.
            WebImageView.setImage(imageView, fieldImageBinderGetValue2);
        }
        if ((flags & 40) != 0)
        {
            ViewBindingAdapter.setBackground(indicatorContainer, Converters.convertColorToDrawable(backgroundColor));
        }
        if ((flags & 48) != 0)
        {
          // Both includes receive the same row model, and the title and subtitle text is written,
          // on every pass with bit 16 or 32.
          this.favouriteStar.setRowModel(rowModel);
          this.favouriteStarBinding.setItem(rowModel);
          TextViewBindingAdapter.setText(subtitleView, rowModelSubtitle);
          subtitleView.setVisibility(rowModelItemHasSubtitleAndroidViewViewGONEAndroidViewViewVISIBLE);
          TextViewBindingAdapter.setText(titleView, rowModelTitle);
        }
        if ((flags & 52) != 0)
        {
          CustomFontTextView.setFont(subtitleView, subtitleViewAndroidStringFont_normal);
          CustomFontTextView.setFont(titleView, titleViewAndroidStringFont_normal);
        }
      // These run without a mask check, so each child applies its own pending changes after it has
      // received the model.
      executeBindingsOn(this.favouriteStar);
        executeBindingsOn(this.favouriteStarBinding);
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized (this)
        {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if this row or either included binding has some.
        if (this.favouriteStar.hasPendingBindings())
        {
            return true;
        }
        if (this.favouriteStarBinding.hasPendingBindings())
        {
            return true;
        }

        return false;
    }

    @Override
    public void invalidateAll()
    {
        synchronized (this)
        {
            this.dirtyFlags = 32;
        }
        this.favouriteStar.invalidateAll();
        this.favouriteStarBinding.invalidateAll();
        requestRebind();
    }

    private StreamRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        // A local field count of 3 reserves the slots for the image LiveData, the star binding and
        // the favourite LiveData. The base class receives the relative layout in slot 1, the image
        // view in slot 2, the star binding in slot 7 and the text views in slots 5 and 4.
        super(bindingComponent, root, 3, (RelativeLayout) bindings[1], (WebImageView) bindings[2], (FavouriteStarBinding) bindings[7], (CustomFontTextView) bindings[5], (CustomFontTextView) bindings[4]
        );
        this.rootLayout.setTag(null);

        this.imageView.setTag(null);
        this.indicatorContainer = ((FrameLayout) bindings[0]);
        this.indicatorContainer.setTag(null);

        this.favouriteStar = ((StreamRowIndicatorsBinding) bindings[6]);
        setContainedBinding(this.favouriteStar);

        this.contentContainer = ((LinearLayout) bindings[3]);
        this.contentContainer.setTag(null);

        this.subtitleView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);

        // The listener is built here and is attached during the first pass that follows the
        // invalidateAll call below.
        this.clickListener = new RowClickListener(this,1);

        invalidateAll();
    }
}
