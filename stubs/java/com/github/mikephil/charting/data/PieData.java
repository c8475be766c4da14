// Stand-in for MPAndroidChart's PieData: holds the one data set of a pie. Not the real library.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;

public class PieData {

    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setValueTextSize(float size) {
        // no effect here
    }

    public void setValueTextColor(int color) {
        // no effect here
    }

    public void setDrawValues(boolean drawValues) {
        // no effect here
    }

    public void setValueFormatter(DefaultValueFormatter formatter) {
        // no effect here
    }
}
