/*
 * Holds the shared state of a starrable, readable list row as LiveData: read, favourite and a
 * loading flag. The constructor reads the favourite once through its supplier and the read mark
 * once through its optional supplier. It then watches the read flag so that setting it to true
 * persists the mark. onStarClick toggles the stored favourite on a background task, ignoring taps
 * while one is running. It then publishes the new state and posts a ContentEvent keyed by getId(),
 * which is getCount(). Subclasses give the count, tag and search matching and the star view.
 */
package com.fenvaza.mallcomm.feed.adapter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.fenvaza.mallcomm.DataBaseWithORM.DBFavourite;
import com.fenvaza.mallcomm.DataBaseWithORM.DBRead;
import com.fenvaza.mallcomm.core.Identifiable;
import com.fenvaza.mallcomm.data.TaskCallback;
import com.fenvaza.mallcomm.data.TaskRunner;
import com.fenvaza.mallcomm.core.SearchFilter;
import com.fenvaza.mallcomm.items.views.StarIconStyle;
import com.fenvaza.mallcomm.listing.events.ContentEvent;
import com.fenvaza.mallcomm.stream.Category;

import org.greenrobot.eventbus.EventBus;

import java.util.function.Supplier;

/**
 * The common part of list rows that can be starred and read: the favourite and read states (kept
 * in the local database), search matching and the star style. Rows are keyed by getCount().
 */
public abstract class BaseItemViewModel implements Identifiable, SearchFilter {
    public final int position;
    public final Category category;
    /**
     * Public and mutable, so screens can set it directly. Setting it to true triggers the observer
     * that stores the read mark.
     */
    public final MutableLiveData<Boolean> read = new MutableLiveData<>(false);
    /**
     * Changed only by the constructor and by onStarClick once a toggle has been stored.
     */
    private final MutableLiveData<Boolean> favourite = new MutableLiveData<>(false);
    /**
     * Guards onStarClick so only one toggle runs at a time.
     */
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    private final Supplier<DBFavourite> favouriteSupplier;
    private final Supplier<DBRead> readSupplier;

    /**
     * The suppliers give the stored favourite (a new unsaved one when the row is not starred) and
     * read mark; both are read once here. Setting read to true stores the read mark.
     */
    public BaseItemViewModel(int position, Category category, Supplier<DBFavourite> favouriteSupplier, Supplier<DBRead> readSupplier) {
        this.position = position;
        this.category = category;
        this.favouriteSupplier = favouriteSupplier;
        this.readSupplier = readSupplier;
        // The favourite supplier is required: it is called here unconditionally and again on every
        // star tap.
        DBFavourite stored = favouriteSupplier.get();
        favourite.setValue(stored != null && stored.isSaved());
        // A null read supplier (as LocalEventItem passes) leaves the row unread, and setting read
        // later stores nothing.
        DBRead readMark = readSupplier != null ? readSupplier.get() : null;
        read.setValue(readMark != null && readMark.isRead());
        // Registered for the row's lifetime. It also fires at once with the initial value, but a
        // row that starts read already has its mark set, so nothing is rewritten.
        read.observeForever(value -> {
            if (value != null && value && readSupplier != null) {
                DBRead mark = readSupplier.get();
                // Stores only on the first transition, so setting read to true again does not
                // rewrite an existing mark.
                if (mark != null && !mark.isRead()) {
                    mark.setRead(true);
                }
            }
        });
    }

    @Override
    public int getId() {
        return getCount();
    }

    public LiveData<Boolean> getFavourite() {
        return favourite;
    }

    public MutableLiveData<Boolean> getRead() {
        return read;
    }

    /**
     * True while a star change is being stored.
     */
    public LiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * Stars an unstarred row or unstars a starred one (stored in the background, ignoring taps
     * meanwhile), then tells the screens showing favourites.
     */
    public void onStarClick() {
        Boolean busy = loading.getValue();
        if (busy != null && busy) {
            return;
        }
        loading.setValue(true);
        TaskRunner.execute(new TaskCallback() {
            // Written in the background step and read in onPostExecute. It stays false when the
            // supplier returns null, so the star then shows off.
            private boolean saved;

            @Override
            public void doInBackground() {
                // Fetched again rather than reusing the constructor's copy, so the toggle acts on
                // the current stored state.
                DBFavourite stored = favouriteSupplier.get();
                if (stored != null) {
                    if (stored.isSaved()) {
                        stored.delete();
                    } else {
                        stored.save();
                    }
                    saved = stored.isSaved();
                }
            }

            @Override
            public void onPostExecute() {
                favourite.setValue(saved);
                loading.setValue(false);
                // Keyed by getId(), which is getCount(), so listeners can find this row.
                EventBus.getDefault().post(new ContentEvent(getId()));
            }
        });
    }

    public abstract boolean hasTag(String filter);

    @Override
    public abstract boolean matches(String constraint);

    public abstract int getCount();

    public abstract StarIconStyle createView();
}
