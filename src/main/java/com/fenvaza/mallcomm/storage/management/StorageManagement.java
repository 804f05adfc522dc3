/*
 * Runs the storage screen. StorageManager owns one StorageCategory per kind of data, binds them to
 * the layout and keeps clearing true while any kind is ticked. onCreate measures every folder in
 * the background. The Clear button takes a snapshot of the choices and unticks them, then a
 * background task clears each chosen kind in its own way and measures everything again. The
 * database and documents are cleared through their own owners, while icons and the image cache are
 * emptied file by file.
 */
package com.fenvaza.mallcomm.storage.management;

import android.content.Context;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MutableLiveData;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.auth.DocumentDownloadTask;
import com.fenvaza.mallcomm.data.TaskCallback;
import com.fenvaza.mallcomm.data.TaskRunner;
import com.fenvaza.mallcomm.databinding.StorageBinding;
import com.fenvaza.mallcomm.databinding.StorageManagementFragmentBinding;
import com.fenvaza.mallcomm.fragment.SettingsFragment;
import com.fenvaza.mallcomm.storage.management.StorageCategory.StorageCategoryKey;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * Data and storage usage (from Settings): how much the app keeps of each kind of data, clearing
 * the kinds the user ticks, and whether images download on mobile data and on wifi.
 */
public class StorageManagement extends BaseActivity {
    private final StorageManager storageManager = new StorageManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StorageBinding binding = DataBindingUtil.setContentView(this, R.layout.content_storage_management_layout);
        // Needed so that the layout's LiveData bindings update as new values are posted.
        binding.setLifecycleOwner(this);
        if (binding instanceof StorageManagementFragmentBinding) {
            ((StorageManagementFragmentBinding) binding).setViewModel(storageManager);
        }
        binding.clearButton.setOnClickListener(v -> storageManager.clearSelected());
        storageManager.refresh();
    }

    /** The screen's state: the categories, and whether any is ticked (so Clear can run). */
    public static class StorageManager {
        /**
         * EnumMap iterates in the enum's declared order, so measuring and clearing always follow
         * database, documents, icons, imageCache.
         */
        public final Map<StorageCategoryKey, StorageCategory> folders = new EnumMap<>(StorageCategoryKey.class);
        /**
         * True while at least one category is ticked; updateClearing recomputes it on every tick
         * change.
         */
        public final MutableLiveData<Boolean> clearing = new MutableLiveData<>(false);

        /** Boxing helpers for the screen's two-way bindings. */
        public static class BooleanUtils {
            public static Boolean box(boolean value) {
                return value;
            }

            public static boolean isTrue(Boolean value) {
                return Boolean.TRUE.equals(value);
            }
        }

        StorageManager() {
            Context context = MallcommApplication.getInstance();
            // The database category measures the whole folder that holds mallcomm.db, not only
            // that file.
            add(StorageCategoryKey.database, context.getDatabasePath("mallcomm.db").getParentFile());
            add(StorageCategoryKey.documents, new File(context.getCacheDir(), "documents"));
            add(StorageCategoryKey.icons, new File(context.getCacheDir(), "icons"));
            add(StorageCategoryKey.imageCache, new File(context.getCacheDir(), "picasso-cache"));
        }

        private void add(StorageCategoryKey key, File folder) {
            StorageCategory category = new StorageCategory(key, folder);
            // Each tick change recomputes clearing over every category added so far;
            // observeForever keeps this observer for the manager's whole life, with no lifecycle
            // owner.
            category.enabled.observeForever(ticked -> updateClearing());
            folders.put(key, category);
        }

        private void updateClearing() {
            boolean any = false;
            for (StorageCategory category : folders.values()) {
                any |= BooleanUtils.isTrue(category.enabled.getValue());
            }
            // setValue needs the main thread; the tick observers and the unticking in
            // clearSelected both run there.
            clearing.setValue(any);
        }

        /** Measures every category in the background. */
        void refresh() {
            // Each category posts its own results, so the labels update one by one as their
            // folders are measured.
            TaskRunner.execute(() -> {
                for (StorageCategory category : folders.values()) {
                    category.refresh();
                }
            });
        }

        /** Clears the ticked categories in the background, unticks them and measures again. */
        void clearSelected() {
            // The choices are copied before unticking, because the background task must still see
            // which kinds were chosen after the checkboxes reset.
            final EnumMap<StorageCategoryKey, Boolean> ticked = new EnumMap<>(StorageCategoryKey.class);
            for (StorageCategory category : folders.values()) {
                ticked.put(category.key, BooleanUtils.isTrue(category.enabled.getValue()));
                category.enabled.setValue(false);
            }
            TaskRunner.execute(new TaskCallback() {
                @Override
                public void doInBackground() {
                    // Every key has an entry in the snapshot, so get never returns null here.
                    if (ticked.get(StorageCategoryKey.database)) {
                        SettingsFragment.resetDatabase();
                    }
                    if (ticked.get(StorageCategoryKey.documents)) {
                        DocumentDownloadTask.clearCache();
                    }
                    // Only these two kinds are plain folders emptied here; the other two go
                    // through their owners' clearing above.
                    for (StorageCategoryKey key : new StorageCategoryKey[] { StorageCategoryKey.icons, StorageCategoryKey.imageCache }) {
                        if (ticked.get(key)) {
                            deleteContents(folders.get(key).folder);
                        }
                    }
                    // Every category is measured again, ticked or not, so the whole screen shows
                    // the result.
                    for (StorageCategory category : folders.values()) {
                        category.refresh();
                    }
                }
            });
        }

        /** Deletes everything inside the folder, its subfolders too; the folder itself stays. */
        public static void deleteContents(File folder) {
            File[] children = folder != null ? folder.listFiles() : null;
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        // Emptied first, because File.delete fails on a directory that still has
                        // entries.
                        deleteContents(child);
                    }
                    // The result of delete is ignored, so files that cannot be removed simply stay
                    // and show up in the next measurement.
                    child.delete();
                }
            }
        }
    }
}
