package com.github.mikephil.charting.data;

/**
 * Small stand-in for the MPAndroidChart 2.x class, written for this project: one value of a
 * data set and the index of its x label.
 */
public class Entry {

    private float val;
    private int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
