/*
 * Keeps the storage management screen's views in step with a StorageManager and with two static
 * LiveData flags on ImageLoader, in both directions. setViewModel and invalidateAll set bits in
 * mDirtyFlags and request a rebind. Each observed LiveData is registered under a local field id,
 * and that id's change handler sets the matching bit. executeBindings then takes the bits and
 * refreshes only the views whose masks they hit, while six inverse listeners copy checkbox and
 * switch states back into the category or ImageLoader LiveData. After construction, mDirtyFlags is
 * read and changed only inside synchronized blocks.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.ImageLoader;
import com.fenvaza.mallcomm.storage.management.StorageCategory;
import com.fenvaza.mallcomm.storage.management.StorageCategory.StorageCategoryKey;
import com.fenvaza.mallcomm.storage.management.StorageManagement.StorageManager;

import java.util.Map;

public class StorageManagementFragmentBinding extends StorageBinding  {

    /**
     * The layout includes no sub-layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by resource id rather than by binding tag; each gets a fixed slot from 15 to 27
     * in the bindings array. Slots 0 to 14 hold the root and the views that carry binding
     * expressions.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 15);
        sViewsWithIds.put(R.id.database_storage_title, 16);
        sViewsWithIds.put(R.id.database_storage_view_spacer, 17);
        sViewsWithIds.put(R.id.documents_storage_title, 18);
        sViewsWithIds.put(R.id.documents_storage_view_spacer, 19);
        sViewsWithIds.put(R.id.icon_storage_title, 20);
        sViewsWithIds.put(R.id.icons_view_spacer, 21);
        sViewsWithIds.put(R.id.image_cache_title, 22);
        sViewsWithIds.put(R.id.image_cache_view_spacer, 23);
        sViewsWithIds.put(R.id.mobile_data_title, 24);
        sViewsWithIds.put(R.id.mobile_data_switch_spacer, 25);
        sViewsWithIds.put(R.id.wifi_download_title, 26);
        sViewsWithIds.put(R.id.wifi_data_switch_spacer, 27);
    }
    // views
    @NonNull
    private final CoordinatorLayout mRoot;

    /**
     * Runs when the user toggles the database checkbox and writes the new state into the database
     * category's enabled LiveData. If the model, its folders map, the category or its enabled
     * LiveData is null, the toggle is dropped and nothing is written. The write fires local field
     * 3, so the checkbox is rebound to the value it already shows.
     */
    private InverseBindingListener
            databaseCheckListener = new InverseBindingListener() {

        @Override
        public void onChange() {
            boolean isChecked = databaseCheckBox.isChecked();
            if (storageManager != null) {
                if (storageManager.folders != null) {
                    StorageCategory category = storageManager.folders.get(StorageCategoryKey.database);
                    if (category!= null) {
                        MutableLiveData<Boolean> enabled = category.enabled;
                        if (enabled != null) {
                            enabled.setValue(StorageManager.BooleanUtils.box(isChecked));
                        }
                    }
                }
            }
        }
    };
    /**
     * Same write-back as the database listener, aimed at the documents category; it reaches the
     * model through local field 11.
     */
    private InverseBindingListener
            documentsCheckListener = new InverseBindingListener() {

        @Override
        public void onChange() {
            boolean isChecked = documentsCheckBox.isChecked();
            if (storageManager != null) {
                if (storageManager.folders != null) {
                    StorageCategory category = storageManager.folders.get(StorageCategoryKey.documents);
                    if (category!= null) {
                        MutableLiveData<Boolean> enabled = category.enabled;
                        if (enabled != null) {
                            enabled.setValue(StorageManager.BooleanUtils.box(isChecked));
                        }
                    }
                }
            }
        }
    };
    /**
     * Same write-back for the icons category; the change returns through local field 12.
     */
    private InverseBindingListener
            iconsCheckListener = new InverseBindingListener() {

        @Override
        public void onChange() {
            boolean isChecked = iconsCheckBox.isChecked();
            if (storageManager != null) {
                if (storageManager.folders != null) {
                    StorageCategory category = storageManager.folders.get(StorageCategoryKey.icons);
                    if (category!= null) {
                        MutableLiveData<Boolean> enabled = category.enabled;
                        if (enabled != null) {
                            enabled.setValue(StorageManager.BooleanUtils.box(isChecked));
                        }
                    }
                }
            }
        }
    };
    /**
     * Same write-back for the image cache category; the change returns through local field 13.
     */
    private InverseBindingListener
            imageCacheCheckListener = new InverseBindingListener() {

        @Override
        public void onChange() {
            boolean isChecked = imageCacheCheckBox.isChecked();
            if (storageManager != null) {
                if (storageManager.folders != null) {
                    StorageCategory category = storageManager.folders.get(StorageCategoryKey.imageCache);
                    if (category!= null) {
                        MutableLiveData<Boolean> enabled = category.enabled;
                        if (enabled != null) {
                            enabled.setValue(StorageManager.BooleanUtils.box(isChecked));
                        }
                    }
                }
            }
        }
    };
    /**
     * Pushes the mobile data checkbox state into the static ImageLoader flag. It does not depend
     * on the view model, so it works even before setViewModel is called.
     */
    private InverseBindingListener
            mobileDataCheckListener = new InverseBindingListener() {

        @Override
        public void onChange() {
            boolean isChecked = mobileDataCheckBox.isChecked();
            MutableLiveData<Boolean> mobileDataEnabled = ImageLoader.mobileDataEnabled;
            if (mobileDataEnabled != null) {
                mobileDataEnabled.setValue(StorageManager.BooleanUtils.box(isChecked));
            }
        }
    };
    /**
     * Pushes the Wi-Fi switch state into the static ImageLoader flag, observed here as local field
     * 2 (bit 0x4).
     */
    private InverseBindingListener
            wifiDataCheckListener = new InverseBindingListener() {

        @Override
        public void onChange() {
            boolean isChecked = wifiDataSwitch.isChecked();
            MutableLiveData<Boolean> wifiDataEnabled = ImageLoader.wifiDataEnabled;
            if (wifiDataEnabled != null) {
                wifiDataEnabled.setValue(StorageManager.BooleanUtils.box(isChecked));
            }
        }
    };
    // one bit per observed value; all bits stay set until the first invalidateAll()
    private long mDirtyFlags = -1L;

    /**
     * Walks the inflated root once and fills a 28-slot array (indexes 0 to 27) that the private
     * constructor casts into the typed view fields.
     */
    public StorageManagementFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }

    private StorageManagementFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 14 is the count of local field ids (0 to 13) used by onFieldChange and
        // updateLiveDataRegistration. Each cast's position must match the base constructor's
        // parameter order, and each index must match the slot mapBindings gave that view.
        super(bindingComponent, root, 14
                , (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[12]
                , (androidx.appcompat.widget.AppCompatCheckBox) bindings[2]
                , (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[16]
                , (android.view.View) bindings[17]
                , (androidx.appcompat.widget.AppCompatCheckBox) bindings[5]
                , (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[18]
                , (android.view.View) bindings[19]
                , (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[20]
                , (androidx.appcompat.widget.AppCompatCheckBox) bindings[8]
                , (android.view.View) bindings[21]
                , (androidx.appcompat.widget.AppCompatCheckBox) bindings[11]
                , (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[22]
                , (android.view.View) bindings[23]
                , (android.widget.Switch) bindings[13]
                , (android.view.View) bindings[25]
                , (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[24]
                , (androidx.appcompat.widget.Toolbar) bindings[15]
                , (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[1]
                , (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[4]
                , (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[3]
                , (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[6]
                , (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[7]
                , (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[10]
                , (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[9]
                , (android.view.View) bindings[27]
                , (android.widget.Switch) bindings[14]
                , (com.fenvaza.mallcomm.views.CustomFontTextView) bindings[26]
        );

        // Resets the tags on the tagged views once the bindings array holds them.
        this.clearButton.setTag(null);
        this.databaseCheckBox.setTag(null);
        this.documentsCheckBox.setTag(null);
        this.iconsCheckBox.setTag(null);
        this.imageCacheCheckBox.setTag(null);
        // Slot 0 is always the layout root.
        this.mRoot = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mRoot.setTag(null);
        this.mobileDataCheckBox.setTag(null);
        this.databaseLabelView.setTag(null);
        this.documentsLabelView.setTag(null);
        this.documentsSummaryView.setTag(null);
        this.iconsSummaryView.setTag(null);
        this.iconsLabelView.setTag(null);
        this.imageCacheLabelView.setTag(null);
        this.imageCacheSummaryView.setTag(null);
        this.wifiDataSwitch.setTag(null);

        // Ties the root view to this binding. invalidateAll then schedules the first full bind,
        // which also attaches the inverse listeners.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8000L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMobileDataEnabled((MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeDatabaseLabel((MutableLiveData<String>) object, fieldId);
            case 2 :
                return onChangeWifiDataEnabled((MutableLiveData<Boolean>) object, fieldId);
            case 3 :
                return onChangeDatabaseEnabled((MutableLiveData<Boolean>) object, fieldId);
            case 4 :
                return onChangeStorageEnabled((MutableLiveData<Boolean>) object, fieldId);
            case 5 :
                return onChangeImageCacheSummary((MutableLiveData<String>) object, fieldId);
            case 6 :
                return onChangeIconsSummary((MutableLiveData<String>) object, fieldId);
            case 7 :
                return onChangeDocumentsLabel((MutableLiveData<String>) object, fieldId);
            case 8 :
                return onChangeDocumentsSummary((MutableLiveData<String>) object, fieldId);
            case 9 :
                return onChangeImageCacheLabel((MutableLiveData<String>) object, fieldId);
            case 10 :
                return onChangeIconsLabel((MutableLiveData<String>) object, fieldId);
            case 11 :
                return onChangeDocumentsEnabled((MutableLiveData<Boolean>) object, fieldId);
            case 12 :
                return onChangeIconsEnabled((MutableLiveData<Boolean>) object, fieldId);
            case 13 :
                return onChangeImageCacheEnabled((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Every handler below ORs a single bit under the lock. Only fieldId 0, a change of the
     * LiveData value itself, counts; any other fieldId returns false and leaves the flags as they
     * were.
     */
    private boolean onChangeMobileDataEnabled(MutableLiveData<Boolean> MobileDataEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWifiDataEnabled(MutableLiveData<Boolean> WifiDataEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 4 is registered against viewModel.clearing in executeBindings, so bit 0x10 drives
     * the clear button's state and colour.
     */
    private boolean onChangeStorageEnabled(MutableLiveData<Boolean> storageEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDatabaseEnabled(MutableLiveData<Boolean> databaseEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDatabaseLabel(MutableLiveData<String> databaseLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDocumentsEnabled(MutableLiveData<Boolean> documentsEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDocumentsLabel(MutableLiveData<String> documentsLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDocumentsSummary(MutableLiveData<String> documentsSummary, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIconsEnabled(MutableLiveData<Boolean> iconsEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIconsLabel(MutableLiveData<String> iconsLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIconsSummary(MutableLiveData<String> iconsSummary, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeImageCacheEnabled(MutableLiveData<Boolean> imageCacheEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeImageCacheLabel(MutableLiveData<String> imageCacheLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeImageCacheSummary(MutableLiveData<String> imageCacheSummary, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (13 == variableId) {
            setViewModel((StorageManager) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable StorageManager ViewModel) {
        this.storageManager = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults reach a view only when the same mask that computes the value is also set
        // in the apply step below, so a stale default never overwrites a view.
        boolean viewModelClearing = false;
        int clearButtonTextColor = 0;
        boolean viewModelDatabaseEnabled = false;
        boolean viewModelDocumentsEnabled = false;
        boolean viewModelIconsEnabled = false;
        boolean viewModelImageCacheEnabled = false;
        boolean viewModelMobileDataEnabledBooleanTrue = false;
        boolean viewModelWifiDataEnabledBooleanTrue = false;
        java.lang.String viewModelDatabaseLabel = null;
        java.lang.String viewModelDocumentsLabel = null;
        java.lang.String viewModelDocumentsSummary = null;
        java.lang.String viewModelIconsLabel = null;
        java.lang.String viewModelIconsSummary = null;
        java.lang.String viewModelImageCacheLabel = null;
        java.lang.String viewModelImageCacheSummary = null;

        StorageManager viewModel = storageManager;

        // The ImageLoader flags are static and not tied to the model, so they react only to their
        // own bit or to invalidateAll, never to 0x4000.
        if ((dirtyFlags & 0x8001L) != 0) {
            LiveData<Boolean> valueMobileDataEnabled = ImageLoader.mobileDataEnabled;
            updateLiveDataRegistration(0, valueMobileDataEnabled);
            viewModelMobileDataEnabledBooleanTrue = StorageManager.BooleanUtils.isTrue((valueMobileDataEnabled != null) ? valueMobileDataEnabled.getValue() : null);
        }
        if ((dirtyFlags & 0x8004L) != 0) {
            LiveData<Boolean> valueWifiDataEnabled = ImageLoader.wifiDataEnabled;
            updateLiveDataRegistration(2, valueWifiDataEnabled);
            viewModelWifiDataEnabledBooleanTrue = StorageManager.BooleanUtils.isTrue((valueWifiDataEnabled != null) ? valueWifiDataEnabled.getValue() : null);
        }
        // 0xfffa covers every bit except 0x1 and 0x4, meaning any model-related change; the two
        // static flags are handled above.
        if ((dirtyFlags & 0xfffaL) != 0) {

            if ((dirtyFlags & 0xc010L) != 0) {
                LiveData<Boolean> viewModelClearingLiveData = null;
                if (viewModel != null) {
                    viewModelClearingLiveData = viewModel.clearing;
                }
                // Re-registering under id 4 replaces whatever LiveData id 4 watched before, or
                // stops watching if it is null.
                updateLiveDataRegistration(4, viewModelClearingLiveData);
                // safeUnbox turns a null LiveData or null value into false.
                viewModelClearing = ViewDataBinding.safeUnbox((viewModelClearingLiveData != null) ? viewModelClearingLiveData.getValue() : null);

                dirtyFlags |= viewModelClearing
                        ? 0x20000L
                        : 0x10000L;
                dirtyFlags |= viewModelClearing
                        ? 0x80000L
                        : 0x40000L;
                // The colour is resolved through the button's own context: white while clearing is
                // true, the profile foreground colour otherwise.
                clearButtonTextColor = ViewDataBinding.getColorFromResource(clearButton, viewModelClearing
                        ? (R.color.colorWhite)
                        : (R.color.profileButtonForegroundColour));
            }
            // 0xffea also drops the clearing bit 0x10, so a clearing change alone skips the
            // folders lookups.
            if ((dirtyFlags & 0xffeaL) != 0) {
                Map<StorageCategoryKey, StorageCategory> viewModelFolders = null;
                if (viewModel != null) {
                    viewModelFolders = viewModel.folders;
                }

                // Trace: the image cache summary changes, local id 5 sets 0x20, and 0x20 hits
                // 0xfffa, 0xffea, 0xe220 and 0xc020. Only that summary is reread and only
                // imageCacheSummaryView is updated.
                if ((dirtyFlags & 0xe220L) != 0) {
                    StorageCategory imageCacheCategory = (viewModelFolders != null) ? viewModelFolders.get(StorageCategoryKey.imageCache) : null;

                    if ((dirtyFlags & 0xc020L) != 0) {
                        LiveData<String> imageCacheSummary = (imageCacheCategory != null) ? imageCacheCategory.summary : null;
                        updateLiveDataRegistration(5, imageCacheSummary);
                        viewModelImageCacheSummary = (imageCacheSummary != null) ? imageCacheSummary.getValue() : null;
                    }
                    if ((dirtyFlags & 0xc200L) != 0) {
                        LiveData<String> imageCacheLabel = (imageCacheCategory != null) ? imageCacheCategory.label : null;
                        updateLiveDataRegistration(9, imageCacheLabel);
                        viewModelImageCacheLabel = (imageCacheLabel != null) ? imageCacheLabel.getValue() : null;
                    }
                    if ((dirtyFlags & 0xe000L) != 0) {
                        LiveData<Boolean> imageCacheEnabled = (imageCacheCategory != null) ? imageCacheCategory.enabled : null;
                        updateLiveDataRegistration(13, imageCacheEnabled);
                        viewModelImageCacheEnabled = StorageManager.BooleanUtils.isTrue((imageCacheEnabled != null) ? imageCacheEnabled.getValue() : null);
                    }
                }

                // Icons block: bits 0x40 (summary), 0x400 (label) and 0x1000 (enabled), plus the
                // model and full-refresh bits.
                if ((dirtyFlags & 0xd440L) != 0) {
                    StorageCategory iconsCategory = (viewModelFolders != null) ? viewModelFolders.get(StorageCategoryKey.icons) : null;

                    if ((dirtyFlags & 0xc040L) != 0) {
                        LiveData<String> iconsSummary = (iconsCategory != null) ? iconsCategory.summary : null;
                        updateLiveDataRegistration(6, iconsSummary);
                        viewModelIconsSummary = (iconsSummary != null) ? iconsSummary.getValue() : null;
                    }
                    if ((dirtyFlags & 0xc400L) != 0) {
                        LiveData<String> iconsLabel = (iconsCategory != null) ? iconsCategory.label : null;
                        updateLiveDataRegistration(10, iconsLabel);
                        viewModelIconsLabel = (iconsLabel != null) ? iconsLabel.getValue() : null;
                    }
                    if ((dirtyFlags & 0xd000L) != 0) {
                        LiveData<Boolean> iconsEnabled = (iconsCategory != null) ? iconsCategory.enabled : null;
                        updateLiveDataRegistration(12, iconsEnabled);
                        viewModelIconsEnabled = StorageManager.BooleanUtils.isTrue((iconsEnabled != null) ? iconsEnabled.getValue() : null);
                    }
                }

                // Documents block: bits 0x80 (label), 0x100 (summary) and 0x800 (enabled).
                if ((dirtyFlags & 0xc980L) != 0) {
                    StorageCategory documentsCategory = (viewModelFolders != null) ? viewModelFolders.get(StorageCategoryKey.documents) : null;

                    if ((dirtyFlags & 0xc080L) != 0) {
                        LiveData<String> documentsLabel = (documentsCategory != null) ? documentsCategory.label : null;
                        updateLiveDataRegistration(7, documentsLabel);
                        viewModelDocumentsLabel = (documentsLabel != null) ? documentsLabel.getValue() : null;
                    }
                    if ((dirtyFlags & 0xc100L) != 0) {
                        LiveData<String> documentsSummary = (documentsCategory != null) ? documentsCategory.summary : null;
                        updateLiveDataRegistration(8, documentsSummary);
                        viewModelDocumentsSummary = (documentsSummary != null) ? documentsSummary.getValue() : null;
                    }
                    if ((dirtyFlags & 0xc800L) != 0) {
                        LiveData<Boolean> documentsEnabled = (documentsCategory != null) ? documentsCategory.enabled : null;
                        updateLiveDataRegistration(11, documentsEnabled);
                        viewModelDocumentsEnabled = StorageManager.BooleanUtils.isTrue((documentsEnabled != null) ? documentsEnabled.getValue() : null);
                    }
                }

                // Database block: only a label (0x2) and an enabled flag (0x8); no database
                // summary is bound.
                if ((dirtyFlags & 0xc00aL) != 0) {
                    StorageCategory databaseCategory = (viewModelFolders != null) ? viewModelFolders.get(StorageCategoryKey.database) : null;

                    if ((dirtyFlags & 0xc002L) != 0) {
                        LiveData<String> databaseLabel = (databaseCategory != null) ? databaseCategory.label : null;
                        updateLiveDataRegistration(1, databaseLabel);
                        viewModelDatabaseLabel = (databaseLabel != null) ? databaseLabel.getValue() : null;
                    }
                    if ((dirtyFlags & 0xc008L) != 0) {
                        LiveData<Boolean> databaseEnabled = (databaseCategory != null) ? databaseCategory.enabled : null;
                        updateLiveDataRegistration(3, databaseEnabled);
                        viewModelDatabaseEnabled = StorageManager.BooleanUtils.isTrue((databaseEnabled != null) ? databaseEnabled.getValue() : null);
                    }
                }
            }
        }
        // The button's enabled state is set straight from the clearing value.
        if ((dirtyFlags & 0xc010L) != 0) {
            this.clearButton.setEnabled(viewModelClearing);
            this.clearButton.setTextColor(clearButtonTextColor);
        }
        // CompoundButtonBindingAdapter.setChecked calls setChecked only when the state differs.
        // When a listener writes a value back, the resulting rebind does not toggle the box again
        // or loop.
        if ((dirtyFlags & 0xc008L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.databaseCheckBox, viewModelDatabaseEnabled);
        }
        // Runs only on a full refresh. Passing null as the plain listener replaces any
        // OnCheckedChangeListener set elsewhere on these six views.
        if ((dirtyFlags & 0x8000L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.databaseCheckBox, null, databaseCheckListener);
            CompoundButtonBindingAdapter.setListeners(this.documentsCheckBox, null, documentsCheckListener);
            CompoundButtonBindingAdapter.setListeners(this.iconsCheckBox, null, iconsCheckListener);
            CompoundButtonBindingAdapter.setListeners(this.imageCacheCheckBox, null, imageCacheCheckListener);
            CompoundButtonBindingAdapter.setListeners(this.mobileDataCheckBox, null, mobileDataCheckListener);
            CompoundButtonBindingAdapter.setListeners(this.wifiDataSwitch, null, wifiDataCheckListener);
        }
        if ((dirtyFlags & 0xc800L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.documentsCheckBox, viewModelDocumentsEnabled);
        }
        if ((dirtyFlags & 0xd000L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.iconsCheckBox, viewModelIconsEnabled);
        }
        if ((dirtyFlags & 0xe000L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.imageCacheCheckBox, viewModelImageCacheEnabled);
        }
        if ((dirtyFlags & 0x8001L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.mobileDataCheckBox, viewModelMobileDataEnabledBooleanTrue);
        }
        // Label and summary texts may be null when a category, its LiveData or its value is
        // missing; the adapter then sets null text.
        if ((dirtyFlags & 0xc002L) != 0) {
            TextViewBindingAdapter.setText(this.databaseLabelView, viewModelDatabaseLabel);
        }
        if ((dirtyFlags & 0xc080L) != 0) {
            TextViewBindingAdapter.setText(this.documentsLabelView, viewModelDocumentsLabel);
        }
        if ((dirtyFlags & 0xc100L) != 0) {
            TextViewBindingAdapter.setText(this.documentsSummaryView, viewModelDocumentsSummary);
        }
        if ((dirtyFlags & 0xc040L) != 0) {
            TextViewBindingAdapter.setText(this.iconsSummaryView, viewModelIconsSummary);
        }
        if ((dirtyFlags & 0xc400L) != 0) {
            TextViewBindingAdapter.setText(this.iconsLabelView, viewModelIconsLabel);
        }
        if ((dirtyFlags & 0xc200L) != 0) {
            TextViewBindingAdapter.setText(this.imageCacheLabelView, viewModelImageCacheLabel);
        }
        if ((dirtyFlags & 0xc020L) != 0) {
            TextViewBindingAdapter.setText(this.imageCacheSummaryView, viewModelImageCacheSummary);
        }
        // The Wi-Fi switch is bound last, from the value computed under the same 0x8004 mask at
        // the top of the method.
        if ((dirtyFlags & 0x8004L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.wifiDataSwitch, viewModelWifiDataEnabledBooleanTrue);
        }
    }
}
