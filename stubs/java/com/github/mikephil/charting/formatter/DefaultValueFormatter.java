// Stand-in for MPAndroidChart's DefaultValueFormatter: only keeps the number of decimals. Not the real library.
package com.github.mikephil.charting.formatter;

public class DefaultValueFormatter {

    private final int digits;

    public DefaultValueFormatter(int digits) {
        this.digits = digits;
    }
}
