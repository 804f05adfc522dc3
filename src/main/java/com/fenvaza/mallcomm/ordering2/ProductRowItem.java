/*
 * A list row for one product that exposes its name, title, code and a "from" price label, opens
 * its details through the ordering context, and filters by search text.
 */
package com.fenvaza.mallcomm.ordering2;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.api.services.ordering.types.product.Product;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.data.search.SearchTextUtils;
import com.fenvaza.mallcomm.core.SearchFilter;

public class ProductRowItem extends OrderingBaseViewModel implements SearchFilter {
	private final Product product;

	public ProductRowItem(final OrderingContext orderingContext, final Product product) {
		super(orderingContext);
		this.product = product;
	}

	@Override
	public int getId() {
		return this.product.getId();
	}

	public String getCode() {
		return this.product.getCode();
	}

	/**
	 * The row title is the product's name, while the subtitle below uses the product's title
	 * field.
	 */
	public String getTitle() {
		return this.product.getName();
	}

	public String getAltCode() {
		return this.product.getCode();
	}

	public String getSubtitle() {
		return this.product.getTitle();
	}

	public void openDetails() {
		getOrderingContext().openProductDetails(this.product);
	}

	public String getPriceLabel() {
		// The resource text, one space, then the price's own label.
		return MallcommApplication.getStringResource(R.string.ordering_price_from) + " " + product.getPrice().getLabel();
	}
	@Override
	public boolean matchesText(String text) {
		return false;
	}

	@Override
	public boolean matches(String text) {
		// A null filter keeps every row; otherwise the text is looked for in the product title,
		// then in its code.
		if (text == null)
			return true;

		if (SearchTextUtils.containsText(product.getTitle(), text)) {
			return true;
		}

		if (matchesText(text)) {
			return true;
		}

		if (SearchTextUtils.containsText(product.getCode(), text)) {
			return true;
		}

		return false;
	}
}
