package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Small stand-in for the MPAndroidChart 2.x class, written for this project: the entries of a pie
 * with their slice colours (used in order, cycling) and value text colour. The label (a legend
 * in the library) is not drawn here.
 */
public class PieDataSet {

    private List<Entry> yVals;
    private List<Integer> colors = new ArrayList<>();
    private int valueTextColor = Color.BLACK;

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<Entry>() : yVals;
        colors.add(Color.rgb(140, 234, 255));
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** The colour of slice index, cycling through the colours; black when none are set. */
    public int getColor(int index) {
        if (colors == null || colors.isEmpty()) {
            return Color.BLACK;
        }
        return colors.get(index % colors.size());
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
