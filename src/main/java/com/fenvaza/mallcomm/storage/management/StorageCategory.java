/*
 * Measures one on-device folder and publishes the results as LiveData text for the storage screen.
 * refresh walks the folder tree, then posts a size label and a file count. The enabled flag is
 * only stored here and is read and reset by StorageManagement. Until the first refresh, the values
 * are false and empty strings.
 */
package com.fenvaza.mallcomm.storage.management;

import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.util.Locale;

/**
 * One kind of data the app keeps on the device (saved content, documents, icons, the image
 * cache): the folder it lives in, its size (label) and file count (summary), and whether the user
 * ticked it for clearing (enabled).
 */
public class StorageCategory {

    public enum StorageCategoryKey {
        database,
        documents,
        icons,
        imageCache
    }

    public final StorageCategoryKey key;
    final File folder;
    public final MutableLiveData<Boolean> enabled = new MutableLiveData<>(false);
    public final MutableLiveData<String> label = new MutableLiveData<>("");
    public final MutableLiveData<String> summary = new MutableLiveData<>("");

    StorageCategory(StorageCategoryKey key, File folder) {
        this.key = key;
        this.folder = folder;
    }

    /** Measures the folder again; call off the main thread. */
    void refresh() {
        long[] sizeAndCount = measure(folder);
        // postValue passes the strings to the main thread, because setValue cannot be called from
        // the background thread this runs on.
        label.postValue(formatSize(sizeAndCount[0]));
        summary.postValue(sizeAndCount[1] + (sizeAndCount[1] == 1 ? " file" : " files"));
    }

    private static long[] measure(File file) {
        // Index 0 holds bytes and index 1 the number of files. Folders add their contents but are
        // not counted themselves, and a missing or unreadable folder gives {0, 0}.
        long[] total = {0, 0};
        File[] children = file != null ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    long[] sub = measure(child);
                    total[0] += sub[0];
                    total[1] += sub[1];
                } else {
                    total[0] += child.length();
                    total[1]++;
                }
            }
        }
        return total;
    }

    /** Such as "0 B", "512 KB", "1.2 MB". */
    static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            // Integer division gives whole kilobytes, so 1536 bytes shows as "1 KB"; megabytes
            // keep one decimal, written in the device locale.
            return (bytes / 1024) + " KB";
        }
        return String.format(Locale.getDefault(), "%.1f MB", bytes / (1024.0 * 1024.0));
    }
}
