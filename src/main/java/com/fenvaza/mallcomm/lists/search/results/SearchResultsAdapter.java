/*
 * Shows the categories that match a search text, each drawn by a TabIconRenderer at a thumbnail
 * size computed once from the given width. filter replaces the list with the content manager's
 * matches sorted by title. A tap hides the keyboard and opens the category, and a long press shows
 * its title in a toast. Renderers are cached per category id across binds.
 */
package com.fenvaza.mallcomm.lists.search.results;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Badging.BadgeCache;
import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.DensityUtils;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.Helpers.TabIconRenderer;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.api.managers.ContentManager;
import com.fenvaza.mallcomm.stream.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchResultsAdapter extends RecyclerView.Adapter<SearchViewHolder>
{
	private List<Category> items;
	private SearchFragment fragment;
	private SparseArray<TabIconRenderer> renderers;
	private int thumbnailSize;

	SearchResultsAdapter(SearchFragment fragment, int width)
	{
		this.fragment = fragment;
		this.items = new ArrayList<>();
		this.renderers = new SparseArray<>();

		Logger.log("SIZE", String.valueOf(width));

		// Leaves room for eleven 10dp gaps and divides the rest by 4.5. For example, a width of
		// 1080 where 10dp is 30px gives (1080 − 330) / 4.5 ≈ 166.7, rounded to 167.
		double accumulator = width -
				(DensityUtils.dpToPx(10.0F, MallcommApplication.getInstance()) * 11.0F);

		accumulator /= 4.5;

		float size = (float) accumulator;
		Logger.log("SIZE", String.valueOf(size));
		thumbnailSize = Math.round(size);
		Logger.log("SIZE", String.valueOf(thumbnailSize));
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	void filter(String text)
	{
		Logger.log("SEARCH", "changeContent");
		if (text.length() > 0) {
			items = ContentManager.getInstance().search(text);
			// Sorted by plain string comparison, so case matters: "Zara" sorts before "apple".
			Collections.sort(items, (o1, o2) -> o1.title.compareTo(o2.title));
		} else {
			// An empty text shows nothing, without querying the content manager.
			items = Collections.emptyList();
		}

		notifyDataSetChanged();
	}

	public void clear()
	{
		items.clear();
		notifyDataSetChanged();
	}

	public boolean isEmpty()
	{
		return items.isEmpty();
	}

	@Override
	public void onBindViewHolder(SearchViewHolder holder, int position)
	{
		View itemView = holder.itemView;

		final Category category = items.get(position);

		// A renderer is created on the first bind of a category and reused afterwards, built with
		// the position of that first bind.
		TabIconRenderer renderer = renderers.get(category.id);
		if (renderer == null) {
			renderer = new TabIconRenderer(position, items.get(position));
			renderers.put(renderer.getTabId(), renderer);
		}

		renderer.bindView(itemView, thumbnailSize, BadgeCache.scopeFor(true));

		itemView.setOnClickListener(v -> {
			AppHelper.hideKeyboard(fragment.getActivity());
			MainActivity activity = MainActivity.getInstance();
			// Opens the category through the main activity instance. The fragment's activity is
			// used only to hide the keyboard.
			AppHelper.openCategory(activity, category.title, category, new ClickEvent());
		});

		itemView.setOnLongClickListener(view -> {
			Toast.makeText(itemView.getContext(), category.title, Toast.LENGTH_LONG).show();
			// Returning true consumes the long press, so it doesn't also fire the click listener.
			return true;
		});
	}

	@Override
	public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		Context context = parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);

		// Inflate recycler view item layout
		View contactView = inflater.inflate(R.layout.content_search_button, parent, false);

		// Wrap the inflated button in a view holder
		return new SearchViewHolder(contactView);
	}
}
