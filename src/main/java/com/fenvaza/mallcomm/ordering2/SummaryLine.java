/*
 * One label-value row of the price breakdown, with a colour and a font family taken from the
 * heavy-font resource or the bold-font resource. Equality and the hash cover font, label, value
 * and colour, but not the context or basket. Rows with the same text and styling therefore compare
 * equal even when they come from different baskets.
 */
package com.fenvaza.mallcomm.ordering2;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.features.ordering.core.models.basket.Basket;

import androidx.core.util.ObjectsCompat;

public class SummaryLine extends OrderingBaseSummaryViewModel {

    private int color;
    private String fontFamily;
    private String label;
    private String value;

    public SummaryLine(OrderingContext context, Basket basket, boolean heavy, String label, String value, int color) {
        super(context, basket);
        // The font is resolved once, from string resources, when the row is built.
        this.fontFamily = MallcommApplication.getStringResource(heavy ? R.string.font_heavy : R.string.font_bold);
        this.label = label;
        this.value = value;
        this.color = color;
    }

    @Override
    public int getTitleRes() {
        // Derived from the label's text, so rows with equal labels return equal values.
        return label.hashCode();
    }

    public int getColor() { return color; }

    public String getFontFamily()
    {
        return fontFamily;
    }

    public String getLabel() { return label; }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && SummaryLine.class == o.getClass()) {
            SummaryLine vm = (SummaryLine)o;
            // The int colour is boxed for the comparison, so it is compared by value.
            return ObjectsCompat.equals(this.fontFamily, vm.fontFamily) && ObjectsCompat.equals(this.label, vm.label) && ObjectsCompat.equals(this.value, vm.value) && ObjectsCompat.equals(this.color, vm.color);
        }
        else {
            return false;
        }
    }

    public String getValue() { return value; }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(this.fontFamily, this.label, this.value, this.color);
    }

}
