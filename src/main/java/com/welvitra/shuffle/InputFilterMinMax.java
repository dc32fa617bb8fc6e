/*
 * Checks each edit of a text field against a fixed whole-number range by building the text the
 * edit would leave and parsing it.
 */
package com.welvitra.shuffle;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an edit only when the text it would leave is a whole number from min to max, both
 * included; any other edit is dropped.
 */
public class InputFilterMinMax implements InputFilter {
    private final int min, max;

    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // Splices the new characters into the kept text; with max 20, typing "1" after "2" gives
        // "21", which fails the range check.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        try {
            int value = Integer.parseInt(result);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // Not a whole number: dropped below.
        }
        // Replaces only the inserted characters, so an edit that only deletes still removes its
        // range.
        return "";
    }
}
