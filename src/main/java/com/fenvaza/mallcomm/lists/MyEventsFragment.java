/*
 * Lists the user's own events. reloadItems requests the events asynchronously, and its callback
 * feeds each live event into a fresh FilterController, updates the empty state from the count and
 * applies the filters. A network failure shows the network error instead. The list header comes
 * from a category built locally in onViewCreated, not from fetched content.
 */
package com.fenvaza.mallcomm.lists;

import android.os.Bundle;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.SegueType;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.api.managers.ActionDispatcher;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;
import com.fenvaza.mallcomm.api.response.StreamList;
import com.fenvaza.mallcomm.items.lists.ItemListFragment;
import com.fenvaza.mallcomm.feed.adapter.ItemViewFactory;
import com.fenvaza.mallcomm.feed.adapter.FilterController;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;

public class MyEventsFragment extends ItemListFragment
{
	@Override
	public void reloadItems()
	{
		showLoading();
		searchBar.reset();
		ActionDispatcher.getInstance().fetchMyEvents().enqueue(response -> {
			if (response.isSuccess() && response.getValue() != null) {
				StreamList streamList = response.getValue();
				FilterController collector = new FilterController(MyEventsFragment.this, adapter);
				collector.refresh();

				int count = 0;
				// The centre id is the instance id, as in the other lists (favourites are kept per centre).
				int instanceId = ProfileHelper.getInstance().getProfileSummary().id;
				for (StreamItem eventStream : streamList.getItems()) {
					// Events that are not live are skipped and not counted, so a list made only of
					// such events shows the empty state.
					if (eventStream.isLive()) {
						collector.addStreamItem(instanceId, getCategory(), eventStream);
						count++;
					}
				}

				emptyState.update(count == 0, getCategory(), null, MallcommApplication.getStringResource(R.string.empty_my_events), getRetryAction());
				collector.applyFilters();

			} else if (response.isNetworkIssue()) {
				showNetworkError();
			}

			hideLoading();
		});
	}

	@Override
	public String getCacheKey()
	{
		return "MY_EVENTS_LIST_" + getCategory().getId();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(Bundle savedInstanceState)
	{
		super.onViewCreated(savedInstanceState);
		// This category with id -1 is used only as the list item describing this screen, titled
		// from the my-events segue type.
		Category category = new Category();
		category.id = -1;
		category.hidden = false;
		category.colour = MallcommApplication.getColorResource(R.color.itemsListEmptyIconColour);
		category.setTitle(SegueType.segue_my_events.toString());
		setListItem(category);
	}

	private final ItemViewFactory adapter = new ItemViewFactory();

	@Override
	protected ItemAdapter createListConfig()
	{
		return adapter;
	}

	public static MyEventsFragment newInstance(Category category, String key)
	{
		MyEventsFragment fragment = new MyEventsFragment();
		Bundle args = BaseFragment.createArguments(category, key);
		fragment.setArguments(args);
		return fragment;
	}
}
