package com.github.mikephil.charting.utils;

/**
 * Small stand-in for the MPAndroidChart 2.x class, written for this project: handed to value
 * formatters; it carries nothing here.
 */
public class ViewPortHandler {
}
