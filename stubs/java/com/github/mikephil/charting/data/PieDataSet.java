// Stand-in for MPAndroidChart's PieDataSet: keeps the slices, label and colours. Not the real library.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<PieEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<PieEntry>() : entries;
        this.label = label;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public PieEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    public String getLabel() {
        return label;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setDrawIcons(boolean drawIcons) {
        // no effect here
    }

    public void setIconsOffset(MPPointF offset) {
        // no effect here
    }

    public void setSelectionShift(float shift) {
        // no effect here
    }

    public void setSliceSpace(float space) {
        // no effect here
    }

    public void setDrawValues(boolean drawValues) {
        // no effect here
    }
}
