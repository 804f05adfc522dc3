/*
 * Builds the filter rows shown above a category's item list and keeps the list's filters in step
 * with them. rebuildItems reads the owner fragment's category and fills a header section with a
 * refine header, a show-all button and tag options, or with a tabs row for single-choice
 * filtering. It also recreates the option section that addItem, setSelected and selectItem append
 * converted items to. Active predicates live in one FilterSet; search queries and option clicks
 * add or remove predicates and push the set into the current option ListFilter. applyFilters hands
 * both ListFilters to the owner, so it should follow rebuildItems, which replaces the option
 * ListFilter.
 */
package com.fenvaza.mallcomm.feed.adapter;

import java.util.Collections;
import java.util.List;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.SegueType;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.core.Identifiable;
import com.fenvaza.mallcomm.core.SearchFilter;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.items.lists.ItemListFragment;
import com.fenvaza.mallcomm.items.lists.ItemSection;
import com.fenvaza.mallcomm.items.lists.ListFilter;
import com.fenvaza.mallcomm.items.views.listeners.ItemClickListener;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;
import com.fenvaza.mallcomm.lists.core.PageItem;
import com.fenvaza.mallcomm.listing.filters.FilterButtonItem;
import com.fenvaza.mallcomm.listing.filters.FilterHeaderItem;
import com.fenvaza.mallcomm.listing.filters.FilterOptionItem;
import com.fenvaza.mallcomm.listing.filters.FilterSet;
import com.fenvaza.mallcomm.listing.filters.FilterTabsItem;
import com.fenvaza.mallcomm.listing.filters.ItemFilter;
import com.fenvaza.mallcomm.listing.filters.OptionFilter;

public class FilterController extends ItemListController {
	/**
	 * Shared set of active item predicates. The search filter and the tag option filter are added
	 * to it and removed from it, and the set is re-applied to optionGroup after every change.
	 */
	private FilterSet filterGroup;
	private ListFilter headerGroup;
	private ListFilter optionGroup;
	private ItemSection filterList;
	private ItemSection selectedFilter;
	/**
	 * Option filter from the latest rebuild, kept so that the next rebuild can remove it from
	 * filterGroup before it creates a fresh one.
	 */
	private OptionFilter optionFilter;
	private ItemAdapter listener;
	private ItemListFragment owner;
	public List<String> filters;

	public FilterController(ItemListFragment owner, ItemAdapter listener) {
		super(owner, listener);
		filterGroup = new FilterSet();
		headerGroup = new ListFilter();
		optionGroup = new ListFilter();
		filters = Collections.emptyList();
		this.owner = owner;
		this.listener = listener;
	}

	/**
	 * Items go to the filter-aware option section rather than to the base list.
	 */
	@Override public ItemListController addItem(Identifiable item) {
		return setSelected(item);
	}

	/**
	 * Before the first rebuildItems, filterList is null and the item is silently dropped.
	 */
	public FilterController setSelected(Identifiable item) {
		if (filterList != null)
			filterList.add(listener.toItemInfo(item));
		return this;
	}

	/**
	 * Returns null when no rebuild has created the option section yet; otherwise the item is
	 * appended and wrapped together with its section.
	 */
	public Selection selectItem(Identifiable item) {
		if (filterList != null) {
			PageItem ps = listener.toItemInfo(item);
			filterList.add(ps);
			return new Selection(filterList, ps);
		}
		return null;
	}

	/**
	 * The filter set is re-applied first, so the owner receives an option ListFilter that already
	 * carries the current predicates.
	 */
	public void applyFilters() {
		optionGroup.setFilters(filterGroup);
		owner.setHeaderFilter(headerGroup);
		owner.setListFilter(optionGroup);
	}

	public void refresh() {
		rebuildItems(true);
	}

	/**
	 * Header rows are only built when the category has tags or uses the offers segue; otherwise
	 * selectedFilter is null and no option filter is created. The option ListFilter is recreated
	 * on each call, so sections and filters from earlier builds are discarded.
	 */
	public void rebuildItems(boolean initial) {
		Category category = owner.getCategory();
		SegueType segue = category.getSegueType();
		filters = category.getFilters().getTags();
		if (filters.size() > 0 || segue == SegueType.segue_offers) {
			selectedFilter = headerGroup.createSection();
			selectedFilter.clear();
		} else {
			selectedFilter = null;
		}

		// update option list
		optionGroup = new ListFilter();
		filterList = optionGroup.createSection();
		// Only an initial build hooks the search bar. The observer adds the search predicate for
		// any non-null query and removes it when the query becomes null, so clearing the query
		// lifts search filtering.
		if (initial) {
			// Items that carry no SearchFilter always pass; other items are matched against the
			// query that is current at the time of the check.
			ItemFilter filter = item -> {
				SearchFilter sf = item.getAs(SearchFilter.class);
				return sf != null ? sf.matches(owner.searchBar.getQuery().getValue()) : true;
			};
			owner.searchBar.getQuery().observe(owner, (query) -> {
				if (query == null) {
					filterGroup.removeFilter(filter);
					optionGroup.setFilters(filterGroup);
				} else {
					filterGroup.addFilter(filter);
					optionGroup.setFilters(filterGroup);
				}
			});
			owner.searchBar.setVisible(true);
		}
		// Removing the previous option filter stops a tag selection from an earlier build from
		// still hiding items.
		if (optionFilter != null) {
			filterGroup.removeFilter(optionFilter);
			optionFilter = null;
		}
		if (selectedFilter != null) {
			OptionFilter filterOptions = new OptionFilter() {
				@Override
				public boolean accepts(PageItem item) {
					SearchFilter sf = item.getAs(SearchFilter.class);
					if (sf != null) {
						List<String> options = getSelectedTags();
						if (options.size() > 0) {
							for (String option : options) {
								if (sf.hasTag(option))
									return true;
							}
							return false;
						}
					}
					return true;
				}
			};
			optionFilter = filterOptions;
			// Categorised segues, or categories with more than three tags, get a collapsible
			// multi-select list; all other cases get single-choice tabs.
			if (segue.isCategorised() || filters.size() > 3) {
				// toggles an option without clearing the others
				ItemClickListener toggleOption = item -> {
					FilterOptionItem option;
					if (item instanceof FilterOptionItem) {
						option = (FilterOptionItem) item;
						option.toggleChecked();
					} else {
						option = null;
					}
					// A click on anything that is not a FilterOptionItem passes null to select.
					filterOptions.select(option);
					filterGroup.addFilter(filterOptions);
					optionGroup.setFilters(filterGroup);
				};
				//
				// header filter
				//
				if (category.getFilters().isLoadedOnDemand()) {
					// Content for this header is loaded through the owner. The callback's Boolean
					// sets the expanded state, and null is treated as collapsed.
					selectedFilter.add(listener.toItemInfo(
						new FilterHeaderItem(1, MallcommApplication.getStringResource(R.string.feed_filter_refine), selectedFilter.isExpanded(),
							item -> {
								owner.loadHeader(selectedFilter, header -> {
									((FilterHeaderItem)item).setExpanded(header != null && header);
								});
						})));
				} else {
					selectedFilter.add(listener.toItemInfo(
						new FilterHeaderItem(1, MallcommApplication.getStringResource(R.string.feed_filter_refine), selectedFilter.isExpanded(),
							item -> {
								((FilterHeaderItem)item).setExpanded(selectedFilter.toggleExpanded());
						})));
				}
				//
				// show all
				//
				selectedFilter.add(listener.toItemInfo(
					new FilterButtonItem(2, MallcommApplication.getStringResource(R.string.feed_filter_show_all),
						item -> {
							// Show all clears the chosen tags and removes the option filter from
							// the set, rather than leaving an empty selection in it.
							filterOptions.clearSelection();
							filterGroup.removeFilter(filterOptions);
							optionGroup.setFilters(filterGroup);
						})));
				// The header and show-all rows use ids 1 and 2, so tag options start at 3; five
				// tags get ids 3 to 7.
				int id = 3;
				for (String cat : filters) {
					filterOptions.addOption(new FilterOptionItem(id++, cat, cat, toggleOption));
				}
				//
				// filter options
				//
				for (FilterOptionItem f1 : filterOptions.options)
					selectedFilter.add(listener.toItemInfo(f1));
			} else {
				// selects a single option at a time
				ItemClickListener selectOption = item -> {
					// Clearing first keeps at most one option checked.
					filterOptions.clearSelection();
					FilterOptionItem option;
					if (item instanceof FilterOptionItem) {
						option = (FilterOptionItem) item;
						option.setChecked(true);
					} else {
						option = null;
					}
					filterOptions.select(option);
					filterGroup.addFilter(filterOptions);
					optionGroup.setFilters(filterGroup);
				};
				// Offers get three fixed tabs, the first with a null tag, and the tabs row takes
				// id 4 after them.
				if (segue == SegueType.segue_offers) {
					//
					// hardcoded filters for promotions
					//
					filterOptions.addOption(new FilterOptionItem(1, MallcommApplication.getStringResource(R.string.feed_filter_all), null, selectOption));
					filterOptions.addOption(new FilterOptionItem(2, MallcommApplication.getStringResource(R.string.feed_filter_shop), "shop", selectOption));
					filterOptions.addOption(new FilterOptionItem(3, MallcommApplication.getStringResource(R.string.feed_filter_food), "food", selectOption));
					selectedFilter.add(listener.toItemInfo(
						new FilterTabsItem(4, filterOptions, selectOption)));
				} else {
					//
					// single filter group
					//
					int id = 1;
					// Options are numbered from 1 and the tabs row takes the next id; two tags
					// give options 1 and 2 and a tabs row with id 3.
					for (String cat : filters)
						filterOptions.addOption(new FilterOptionItem(id++, cat, cat, selectOption));
					selectedFilter.add(listener.toItemInfo(
						new FilterTabsItem(id, filterOptions, selectOption)));
				}
			}
		}
	}

	public class Selection {

		Selection(ItemSection list, PageItem item) {

		}
	}
}
