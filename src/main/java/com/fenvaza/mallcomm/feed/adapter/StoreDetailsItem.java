/*
 * Detail row for a store. At construction it renders the store's opening times, address and
 * description into one HTML string published through LiveData, and buildActionItems groups the
 * store's actions into button rows.
 */
package com.fenvaza.mallcomm.feed.adapter;

import androidx.lifecycle.MutableLiveData;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.core.Identifiable;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.CentreInfo;
import com.fenvaza.mallcomm.data.models.hours.OpeningTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoreDetailsItem extends LocalEventItem {
	/**
	 * Set once in the constructor; later changes to store are not reflected unless the value is
	 * set again.
	 */
	public final MutableLiveData<String> details = new MutableLiveData<>();

	public CentreInfo store;

	public StoreDetailsItem(int id, Category category, CentreInfo item) {
		super(id, category, item);
		store = item;
		// store must be assigned before this call, because buildDetailsHtml reads store.info.
		details.setValue(buildDetailsHtml());
	}

	public MutableLiveData<String> getDetails() {
		return details;
	}

	private String buildDetailsHtml() {
		StringBuilder details = new StringBuilder();
		//
		// opening hours
		//
		if (store.info.openingTimes.size() > 0) {
			details.append("<p>");
			// Boolean resources decide whether the hours title, the table layout and the address
			// section appear.
			if (MallcommApplication.getBooleanResource(R.bool.store_details_opening_times_title)) {
				details.append("<b><x-title>")
					.append(MallcommApplication.getStringResource(R.string.opening_closing_times))
					.append("</x-title></b><br>");
			}
			if (store.info.openingTimes.size() > 0) {
				boolean useTable = MallcommApplication.getBooleanResource(R.bool.store_details_opening_times_use_table);
				if (useTable)
					details.append("<table style=\"min-width:60%; max-width:100%; white-space:nowrap;\">");
				for (OpeningTime time : store.info.openingTimes) {
					// Today's entry is highlighted with the day-of-week colour; the other days use
					// plain HTML.
					if (time.isToday()) {
						details.append(time.toHighlightedHtml(useTable, MallcommApplication.getColorResource(R.color.dayOfWeekTodayColour)));
					} else {
						details.append(time.toHtml(useTable));
					}
				}
				if (useTable)
					details.append("</table>");
			}
			details.append("</p>");
		}
		//
		// shop address
		//
		if (store.info.address.size() > 0 && MallcommApplication.getBooleanResource(R.bool.store_details_address)) {
			details.append("<p>");
			for (String addr : store.info.address) {
				details.append(addr);
				details.append("<br>");
			}
			details.append("</p>");
		}
		//
		// description
		//
		return details.append(store.info.description).toString();
	}

	/**
	 * Actions are paired two to a row, and a trailing odd action gets a row of its own; five
	 * actions give two ActionButtonsItem rows and one SegueHandler. With no actions, an empty
	 * immutable list is returned.
	 */
	public List<Identifiable> buildActionItems() {
		int numActions = store.info.actions.size();
		if (numActions > 0) {
			List<Identifiable> items = new ArrayList<>();
			for (int i = 0; i < numActions; i += 2) {
				if (i + 1 < numActions) {
					items.add(new ActionButtonsItem(store, store.info.actions.get(i), store.info.actions.get(i + 1)));
				} else {
					items.add(new SegueHandler(store, store.info.actions.get(i)));
				}
			}
			return items;
		}
		return Collections.emptyList();
	}
}
