/*
 * Holds the views of the storage settings screen as public fields, so screen code can reach its
 * checkboxes, switches, labels and summaries directly. It also keeps the StorageManager that the
 * layout reads. A concrete subclass supplies setViewModel and the binding work, while this base
 * only stores the views handed to its constructor. The ViewDataBinding superclass gets the binding
 * component, the root view and the count of observed local fields.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.storage.management.StorageManagement.StorageManager;
import com.fenvaza.mallcomm.views.CustomFontTextView;

/**
 * Base of the content_storage_management_layout binding: what the app stores and how it downloads.
 */
public abstract class StorageBinding extends ViewDataBinding {

    public final CustomFontTextView clearButton;
    /**
     * One checkbox per kind of stored content (database, documents, icons, image cache); they are
     * public so screen code can read or set their checked state directly.
     */
    public final AppCompatCheckBox databaseCheckBox;
    public final AppCompatCheckBox documentsCheckBox;
    public final AppCompatCheckBox iconsCheckBox;
    public final AppCompatCheckBox imageCacheCheckBox;
    /**
     * A Switch like wifiDataSwitch, not an AppCompatCheckBox, so callers must treat it as a switch
     * whatever its name says.
     */
    public final Switch mobileDataCheckBox;
    public final CustomFontTextView databaseLabelView;
    public final CustomFontTextView documentsLabelView;
    /**
     * Documents, icons and the image cache each have a label and a summary view; the database has
     * only a label field.
     */
    public final CustomFontTextView documentsSummaryView;
    public final CustomFontTextView iconsLabelView;
    public final CustomFontTextView iconsSummaryView;
    public final CustomFontTextView imageCacheLabelView;
    public final CustomFontTextView imageCacheSummaryView;
    public final Switch wifiDataSwitch;
    /**
     * Starts null; the concrete subclass holds the model here for the layout to read.
     */
    protected StorageManager storageManager;

    /**
     * Parameters come in the layout's view order, but only the views that have a field are kept,
     * so a new field must be assigned here as well.
     */
    protected StorageBinding(Object _bindingComponent, View _root, int _localFieldCount
            , CustomFontTextView clearButton
            , AppCompatCheckBox databaseCheckBox
            , CustomFontTextView databaseStorageTitle
            , View databaseStorageViewSpacer
            , AppCompatCheckBox documentsCheckBox
            , CustomFontTextView documentsStorageTitle
            , View documentsStorageViewSpacer
            , CustomFontTextView iconStorageTitle
            , AppCompatCheckBox iconsCheckBox
            , View iconsViewSpacer
            , AppCompatCheckBox imageCacheCheckBox
            , CustomFontTextView imageCacheTitle
            , View imageCacheViewSpacer
            , Switch mobileDataCheckBox
            , View mobileDataSwitchSpacer
            , CustomFontTextView mobileDataTitle
            , Toolbar toolbar
            , CustomFontTextView databaseLabelView
            , CustomFontTextView documentsLabelView
            , CustomFontTextView documentsSummaryView
            , CustomFontTextView iconsLabelView
            , CustomFontTextView iconsSummaryView
            , CustomFontTextView imageCacheLabelView
            , CustomFontTextView imageCacheSummaryView
            , View wifiDataSwitchSpacer
            , Switch wifiDataSwitch
            , CustomFontTextView wifiDownloadTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clearButton = clearButton;
        this.databaseCheckBox = databaseCheckBox;
        this.documentsCheckBox = documentsCheckBox;
        this.iconsCheckBox = iconsCheckBox;
        this.imageCacheCheckBox = imageCacheCheckBox;
        this.mobileDataCheckBox = mobileDataCheckBox;
        this.databaseLabelView = databaseLabelView;
        this.documentsLabelView = documentsLabelView;
        this.documentsSummaryView = documentsSummaryView;
        this.iconsLabelView = iconsLabelView;
        this.iconsSummaryView = iconsSummaryView;
        this.imageCacheLabelView = imageCacheLabelView;
        this.imageCacheSummaryView = imageCacheSummaryView;
        this.wifiDataSwitch = wifiDataSwitch;
    }

    /**
     * Implemented by the concrete binding for this layout, which takes the StorageManager the
     * screen's views are bound to.
     */
    public abstract void setViewModel(StorageManager storageManager);
}
