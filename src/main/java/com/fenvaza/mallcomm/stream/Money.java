/*
 * Wraps an amount held in the currency's minor unit together with a locale and a currency, and
 * formats it as text. format() scales the long value by the currency's default fraction digits and
 * lets NumberFormat add the symbol and separators. formatSpanned() builds on that text and shrinks
 * the digits after the locale's monetary decimal separator.
 */
package com.fenvaza.mallcomm.stream;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * An amount in the minor unit of a currency (e.g. grosze for PLN), formatted for a locale.
 */
public class Money {
    private final Locale locale;
    private final Currency currency;
    private final long value;

    private Money(Locale locale, Currency currency, long value) {
        this.locale = locale;
        this.currency = currency;
        this.value = value;
    }

    public static Money of(Locale locale, Currency currency, long value) {
        return new Money(locale, currency, value);
    }

    public boolean isZero() {
        return value == 0;
    }

    /**
     * The amount with the currency symbol, e.g. 1250 in PLN for pl_PL gives "12,50 zł".
     */
    public String format() {
        // A new NumberFormat is created on each call, so no formatter state is shared between
        // calls.
        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        format.setCurrency(currency);
        // getDefaultFractionDigits() returns -1 for pseudo-currencies, and clamping to 0 then
        // treats the value as whole units; for PLN it is 2, so BigDecimal.valueOf(1250, 2) is
        // 12.50.
        int digits = Math.max(currency.getDefaultFractionDigits(), 0);
        return format.format(BigDecimal.valueOf(value, digits));
    }

    /**
     * format() with the minor digits drawn smaller, e.g. "12,50 zł" with "50" at 70% size.
     */
    public CharSequence formatSpanned() {
        String text = format();
        SpannableString spanned = new SpannableString(text);
        // The separator is taken from the same locale as format(), so it matches the character in
        // the formatted text; lastIndexOf picks the decimal point rather than a grouping mark that
        // happens to share that character.
        char separator = DecimalFormatSymbols.getInstance(locale).getMonetaryDecimalSeparator();
        int start = text.lastIndexOf(separator);
        // With no separator in the text, as for a currency with 0 fraction digits, nothing is
        // shrunk and the plain text is returned.
        if (start >= 0) {
            int end = start + 1;
            // Stops at the first non-digit; in "12,50 zł" the separator is at index 2, so the span
            // covers indices 3 to 5, which is "50", and leaves the space and symbol at full size.
            while (end < text.length() && Character.isDigit(text.charAt(end))) {
                end++;
            }
            spanned.setSpan(new RelativeSizeSpan(0.7f), start + 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanned;
    }
}
