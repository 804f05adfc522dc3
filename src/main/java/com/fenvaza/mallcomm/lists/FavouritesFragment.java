/*
 * Shows the user's favourites for the current centre, grouped into titled sections. reloadItems
 * runs a background task that reads the stored favourites and resolves each one through the loader
 * into a stream item or a store entry. On the post-execute step it hands the grouped result to a
 * fresh FilterController and updates the empty state. Content events mark the list stale and
 * schedule a debounced reload, and onStart and onResume also reload while a stale mark is pending.
 * A static cache mode is shared by all instances and changes after the first finished load.
 */
package com.fenvaza.mallcomm.lists;

import android.os.Bundle;
import android.os.Handler;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.DataBaseWithORM.DBFavourite;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.Helpers.SegueType;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.api.managers.ContentManager;
import com.fenvaza.mallcomm.api.managers.ActionDispatcher;
import com.fenvaza.mallcomm.api.managers.CacheMode;
import com.fenvaza.mallcomm.api.managers.LocalManager;
import com.fenvaza.mallcomm.stream.CentreConfig;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.TaskCallback;
import com.fenvaza.mallcomm.data.TaskRunner;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.CentreInfo;
import com.fenvaza.mallcomm.stream.StreamItem;
import com.fenvaza.mallcomm.stream.StreamType;
import com.fenvaza.mallcomm.items.lists.ItemListFragment;
import com.fenvaza.mallcomm.listing.events.ContentEvent;
import com.fenvaza.mallcomm.feed.adapter.ItemViewFactory;
import com.fenvaza.mallcomm.feed.adapter.LocalEventItem;
import com.fenvaza.mallcomm.feed.adapter.FilterController;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;
import com.fenvaza.mallcomm.items.views.SectionHeaderItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FavouritesFragment extends ItemListFragment
{
	/**
	 * Static, so it is shared across instances. A fresh view starts at REMOTE_OFFLINE, each
	 * finished load sets DEFAULT, and destroying the view resets it so the next view loads with
	 * REMOTE_OFFLINE again.
	 */
	private static CacheMode cacheMode = CacheMode.REMOTE_OFFLINE;

	private Handler handler = new Handler();
	/**
	 * Set by content events and cleared at the start of each reload. Because of this, onStart
	 * followed by onResume reloads only once for a single pending mark.
	 */
	private boolean pendingRefresh = false;

	@Override
	public void onDestroyView()
	{
		cacheMode = CacheMode.REMOTE_OFFLINE;
		super.onDestroyView();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Logger.log("TAB", "onResume: Favourites");

		if (pendingRefresh) {
			reloadItems();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Logger.log("TAB", "onStart: Favourites");

		if (pendingRefresh) {
			reloadItems();
		}
	}

	@Override
	public boolean onBackPressed()
	{
		// Returns true after reloading, so back presses are consumed here rather than passed on.
		reloadItems();
		return true;
	}

	@Override
	public void reloadItems()
	{
		final CentreConfig centre = ProfileHelper.getInstance().getProfileSummary();

		// Cleared before the task starts, so a content event that arrives while the task runs sets
		// it again and leads to another reload later.
		pendingRefresh = false;

		TaskRunner.execute(new TaskCallback() {
			// A new loader is made for each reload, so buckets from an earlier load never carry
			// over.
			FavouriteLoader loader = new FavouriteLoader();

			@Override
			public void onPreExecute()
			{
				showLoading();
			}

			@Override
			public void onPostExecute()
			{
				FilterController collector = new FilterController(FavouritesFragment.this, adapter);
				collector.refresh();
				// The count includes section headers. A bucket is only created when an item is
				// added to it, so the count is zero only when no favourite resolved at all.
				int count = loader.populate(centre, collector);

				emptyState.update(count == 0, getCategory(), null, MallcommApplication.getStringResource(R.string.empty_favourites), getRetryAction());

				collector.applyFilters();

				hideLoading();
				cacheMode = CacheMode.DEFAULT;
			}

			@Override
			public void doInBackground()
			{
				// The cache mode is checked here, before the favourites are read, to decide
				// whether the locals prefetch runs.
				if (cacheMode.shouldFetch(true)) {
					LocalManager.getInstance().prefetch(centre).execute();
				}

				// Favourites are resolved one after another on the background thread. A failed or
				// non-live result is dropped inside load and not reported.
				List<DBFavourite> favourites = DBFavourite.getFavourites(centre.id, true);
				for (DBFavourite favourite : favourites) {
					loader.load(centre, favourite, cacheMode);
				}
			}
		});
	}

	@Override
	public String getCacheKey()
	{
		return "FAVOURITES_LIST" + getCategory().getId();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onContentEvent(ContentEvent event)
	{
		super.onContentEvent(event);

		pendingRefresh = true;

		if (isFragmentActive()) {
			// Removing the pending callback first debounces bursts: three events within two
			// seconds give one reload, two seconds after the last one. If the fragment isn't
			// active, the pending mark waits for onStart or onResume instead.
			handler.removeCallbacks(refreshRunnable);
			handler.postDelayed(refreshRunnable, 2000);
		}
	}

	@Override
	public void onViewCreated(Bundle savedInstanceState)
	{
		super.onViewCreated(savedInstanceState);
		setListItem(SegueType.app_favourites.buildListItem(null));
	}

	private class FavouriteLoader
	{
		/**
		 * Keyed by dataset id and kept in first-insertion order, so sections appear in the order
		 * their first favourite resolved. Each bucket's list starts with its title string,
		 * followed by its items.
		 */
		private LinkedHashMap<String, Bucket> buckets = new LinkedHashMap<>();

		public void load(final CentreConfig centre, DBFavourite favourite, CacheMode cacheMode)
		{
			/*
				Skip favourites whose category no longer exists
			 */
			if (favourite.getId() > 0) {
				if (ContentManager.getInstance().getCategory(favourite.getId()) == null) {
					return;
				}
			}

			switch (favourite.getType()) {
				case Stream:
					// Only a successful response with a live item is kept, and it goes into the
					// bucket for its stream type.
					ApiResponse<StreamItem> response = ActionDispatcher.getInstance().dispatch(centre, getCategory(), favourite.getContentId(), cacheMode).execute();
					if (response.isSuccess()) {
						StreamItem item = response.getValue();
						if (item != null && item.isLive()) {
							addStream(item);
						}
					}
					break;
				case Local:
					ApiResponse<CentreInfo> localResponse = LocalManager.getInstance().fetchLocal(centre, favourite.getContentId()).execute();
					if (localResponse.isSuccess()) {
						CentreInfo local = localResponse.getValue();
						if (local != null) {
							addLocal(favourite, local);
						}
					}
					break;
			}
		}

		private void addLocal(DBFavourite favourite, CentreInfo localItem)
		{
			// These defaults apply when the favourite's category is missing or isn't a local type.
			// Otherwise stores are grouped per category: category 12 named "Food" gives key
			// "locals_12" and header "FOOD".
			String datasetId = "locals";
			String datasetTitle = "STORES";

			Category cat = ContentManager.getInstance().getCategory(favourite.getId());
			if (cat != null && cat.isLocalType()) {
				datasetId = "locals_" + cat.getId();
				datasetTitle = cat.getName().toUpperCase();
			}

			Bucket bucket = bucketFor(datasetId, datasetTitle);
			bucket.add(localItem);
		}

		private void addStream(StreamItem streamItem)
		{
			StreamType contentType = streamItem.streamType;
			// Streams are grouped by their type value, with the type's content title upper-cased
			// as the header.
			Bucket bucket = bucketFor(contentType.value, contentType.getContentTypeTitle().toUpperCase());
			bucket.add(streamItem);
		}

		private Bucket bucketFor(String datasetId, String title)
		{
			Bucket bucket = buckets.get(datasetId);
			if (bucket == null) {
				bucket = new Bucket();
				// The title is the bucket's first item and becomes its section header
				bucket.add(title);
				buckets.put(datasetId, bucket);
			}
			return bucket;
		}

		int populate(final CentreConfig centre, FilterController filterController)
		{
			int count = 0;
			int index = 0;

			// Header indices count up across all buckets. For example, buckets [STORES, a, b] and
			// [EVENTS, e] give headers 0 and 1 and a count of 5.
			for (Bucket bucket : buckets.values()) {
				for (Object item : bucket.getItems()) {
					if (item instanceof String) {
						filterController.selectItem(new SectionHeaderItem(index++, (String) item));
						count++;
					} else {
						if (item instanceof StreamItem) {
							filterController.addStreamItem(centre.id, getCategory(), (StreamItem) item);
						} else if (item instanceof CentreInfo) {
							filterController.setSelected(new LocalEventItem(centre.id, getCategory(), (CentreInfo) item));
						} else {
							// Anything that is not a header, a stream item or a store entry is
							// skipped and not counted.
							continue;
						}
						count++;
					}
				}
			}

			return count;
		}

		class Bucket
		{
			private List<Object> items = new ArrayList<>();

			public void add(Object item)
			{
				items.add(item);
			}

			public List<Object> getItems()
			{
				return items;
			}
		}
	}

	private final ItemViewFactory adapter = new ItemViewFactory();

	@Override
	protected ItemAdapter createListConfig()
	{
		return adapter;
	}

	/**
	 * Posted by onContentEvent with a delay on the fragment's handler, and runs a full reload.
	 */
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run()
		{
			reloadItems();
		}
	};

	public static FavouritesFragment newInstance(String key)
	{
		FavouritesFragment fragment = new FavouritesFragment();
		Bundle args = BaseFragment.createArguments(null, key);
		fragment.setArguments(args);
		return fragment;
	}
}
