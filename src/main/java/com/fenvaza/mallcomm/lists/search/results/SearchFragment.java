/*
 * Runs the search screen. Each query from the search bar is queued and processed one at a time
 * through async requests, and results are applied on the main thread. A query becomes one of three
 * requests: a clear when empty, a local re-filter of the current list when incremental search is
 * on and the text extends the last fetched query, or a fresh content search otherwise. A separate
 * results view, inserted below the search view, is shown the query alongside the list and counts
 * toward the empty state.
 */
package com.fenvaza.mallcomm.lists.search.results;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.DeviceUtils;
import com.fenvaza.mallcomm.Helpers.SegueType;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.data.ApiRequest;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.LoadCallback;
import com.fenvaza.mallcomm.data.TaskRunner;
import com.fenvaza.mallcomm.data.PolicyResult;
import com.fenvaza.mallcomm.stream.CentreConfig;
import com.fenvaza.mallcomm.stream.StreamItem;
import com.fenvaza.mallcomm.api.response.StreamPage;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.items.lists.ItemListFragment;
import com.fenvaza.mallcomm.feed.adapter.ItemViewFactory;
import com.fenvaza.mallcomm.feed.adapter.FilterController;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;
import com.fenvaza.mallcomm.core.SearchFilter;
import com.fenvaza.mallcomm.MenuActions;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class SearchFragment extends ItemListFragment
{
	static class SearchQuery
	{
		String text;

		SearchQuery(String text)
		{
			this.text = text;
		}

		String getText()
		{
			return text;
		}

		boolean isEmpty()
		{
			return text == null || text.length() == 0;
		}
	}

	private SearchResultsView resultsView;
	/**
	 * Read once when the fragment is created. It decides both which search-bar stream feeds the
	 * queue and whether extended queries skip the network.
	 */
	private boolean incrementalSearch = DeviceUtils.isIncrementalSearchEnabled();
	/**
	 * Set only by a completed full search and cleared by a clear request or when the view is
	 * destroyed. Incremental requests don't change it, so "sho", then "shoe", then "shoes" all
	 * filter against "sho".
	 */
	private String lastQuery = null;
	private final ConcurrentLinkedQueue<SearchQuery> pendingQueries = new ConcurrentLinkedQueue<>();
	/**
	 * True while a processQueue chain is running. enqueueSearch starts a chain only when it flips
	 * this from false, so only one chain polls the queue at a time.
	 */
	private final AtomicBoolean searching = new AtomicBoolean(false);

	private ApiRequest<Void> createIncrementalRequest(final String query)
	{
		// No network call is made here: the inner request just yields a success response, so the
		// wrapped callback can re-filter the list on the main thread.
		ApiRequest<Void> request = new ApiRequest<Void>(PolicyResult.Success::toResponse);

		request = withResult(request, listRefreshQueryResponse -> {
			if (resultsView != null) {
				resultsView.showQuery(query);
			}
			// The filter keeps items that have no SearchFilter and items whose filter matches the
			// text. The empty state shows only when neither the list nor the results view has
			// anything.
			int totalItems = addFilter(controller -> {
				SearchFilter filter = controller.getAs(SearchFilter.class);
				return filter == null || filter.matches(query);
			});
			emptyState.update(totalItems == 0 && (resultsView == null || resultsView.isEmpty()), getCategory(), getString(R.string.no_result_found), "Please try a different search term", getRetryAction());
			hideLoading();
		});

		return request;
	}

	private ApiRequest<StreamPage> createSearchRequest(final String query)
	{
		ApiRequest<StreamPage> request = ApiEndpoints.Content.searchContent(query);
		request = withResult(request, listRefreshQueryResponse -> {

			// Recorded even when the search fails, so a later extension of this text still takes
			// the incremental path.
			lastQuery = query;

			CentreConfig centre = ProfileHelper.getInstance().getProfileSummary();

			if (listRefreshQueryResponse.isSuccess() && listRefreshQueryResponse.getValue() != null) {
				if (resultsView != null) {
					resultsView.showQuery(query);
				}

				StreamPage page = listRefreshQueryResponse.getValue();
				FilterController collector = new FilterController(SearchFragment.this, adapter);
				collector.rebuildItems(false);

				int count = 0;
				for (StreamItem item : page.getItems()) {
					if (item.isLive()) {
						collector.addStreamItem(centre.id, getCategory(), item);
						count++;
					}
				}

				emptyState.update(count == 0 && (resultsView == null || resultsView.isEmpty()), getCategory(), getString(R.string.no_result_found), "Please try a different search term", getRetryAction());
				collector.applyFilters();
			}
			else if (listRefreshQueryResponse.isNetworkIssue()) {
				SearchFragment.this.showNetworkError();
			}


			hideLoading();
		});
		return request;
	}

	private ApiRequest<Void> createClearRequest()
	{
		ApiRequest<Void> request = new ApiRequest<Void>(PolicyResult.Success::toResponse);

		request = withResult(request, listRefreshQueryResponse -> {
			if (resultsView != null) {
				resultsView.clear();
			}
			clearFilters();
			lastQuery = null;
			// An empty search shows the screen title with the empty-search subtitle, instead of
			// the no-result text.
			emptyState.update(true, getCategory(), getTitle(), getString(R.string.empty_search_subtitle), getRetryAction());
			hideLoading();
		});

		return request;
	}

	/**
	 * The request with a callback that gets its reply on the main thread once it has run.
	 */
	private static <T> ApiRequest<T> withResult(final ApiRequest<T> request, final LoadCallback<T> callback)
	{
		// The returned request runs the inner one and posts the callback to the main thread. It
		// then returns the response without waiting for the callback.
		return new ApiRequest<>(() -> {
			final ApiResponse<T> response = request.execute();
			TaskRunner.runOnMainThread(() -> callback.onResult(response));
			return response;
		});
	}

	private ApiRequest<?> createRequestFor(final SearchQuery query)
	{
		if (query.isEmpty()) {
			return createClearRequest();
		}

		final String text = query.getText();

		// Example with lastQuery "sho": "shoe" filters locally, while "sh" or "boot" runs a new
		// search. With incremental search off, every non-empty text runs a new search.
		if (incrementalSearch && lastQuery != null && text.startsWith(lastQuery)) {
			return createIncrementalRequest(text);
		}

		return createSearchRequest(text);
	}

	@Override
	public void onDestroyView()
	{
		lastQuery = null;
		super.onDestroyView();
	}

	@Override
	protected void setUpViews(View v)
	{
		super.setUpViews(v);

		searchBar.setEnabled(true);
		searchBar.show();

		if (incrementalSearch) {
			searchBar.getQuery().observe(getViewLifecycleOwner(), this::enqueueSearch);
		} else {
			searchBar.getSubmit().observe(getViewLifecycleOwner(), this::enqueueSearch);
		}
	}

	public void processQueue()
	{
		new ApiRequest<>(() -> {
			// Takes one query per pass. The completion callback starts another pass while queries
			// remain, so queued queries run in order, each after the previous one has finished.
			SearchQuery queuedQuery = pendingQueries.poll();
			if (queuedQuery != null) {
				ApiRequest<?> request = createRequestFor(queuedQuery);
				return request.execute();
			}

			return PolicyResult.Success.toResponse();
		}).enqueue(voidAction -> {
			// Once the queue is drained, the flag is released so the next enqueueSearch starts a
			// new chain.
			if (pendingQueries.size() == 0) {
				searching.set(false);
			} else {
				processQueue();
			}
		});
	}

	public synchronized void enqueueSearch(final String query)
	{
		// Loading shows at once, and each request's main-thread callback hides it again.
		showLoading();

		pendingQueries.add(new SearchQuery(query));

		if (searching.compareAndSet(false, true)) {
			processQueue();
		}
	}

	@Override
	public void reloadItems()
	{
		super.reloadItems();
		// Re-runs the current search-bar text through the queue after the base reload.
		enqueueSearch(searchBar.getQuery().getValue());
	}

	@Override
	public boolean isFilterVisible()
	{
		return false;
	}

	@Override
	public boolean isHeaderVisible()
	{
		return false;
	}

	@Override
	public boolean isTopBarVisible()
	{
		return true;
	}

	@Override
	public boolean canHandleAction(MenuActions.ToolbarAction action)
	{
		switch (action) {
			case Search:
				// The toolbar's search action is reported as not handled on this screen, and every
				// other action goes to the base class.
				return false;
		}
		return super.canHandleAction(action);
	}

	@Override
	public String getCacheKey()
	{
		return "SEARCH_LIST_" + getCategory().getId();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view != null) {
			// The results list is inserted right after the search view among content_layout's
			// children. If no child is the search view, resultsView stays null and the request
			// callbacks skip it.
			LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
			for (int i = 0; i < contentLayout.getChildCount(); i++) {
				if (contentLayout.getChildAt(i).getId() == R.id.search_view) {
					RecyclerView resultsList = (RecyclerView) inflater.inflate(R.layout.item_list_search_recycler_view, contentLayout, false);
					contentLayout.addView(resultsList, i + 1);
					resultsView = new SearchResultsView(this, resultsList);
					break;
				}
			}
		}
		return view;
	}

	@Override
	public void onViewCreated(Bundle savedInstanceState)
	{
		super.onViewCreated(savedInstanceState);
		setListItem(SegueType.app_search.buildListItem(null));
	}

	private final ItemViewFactory adapter = new ItemViewFactory();

	@Override
	protected ItemAdapter createListConfig()
	{
		return adapter;
	}

	public static SearchFragment newInstance(String key)
	{
		SearchFragment fragment = new SearchFragment();
		Bundle args = BaseFragment.createArguments(null, key);
		fragment.setArguments(args);
		return fragment;
	}
}
