/*
 * Stand-in for MPAndroidChart's IDataSet: what a chart reads from one data set.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BaseEntry;

public interface IDataSet<T extends BaseEntry> {

    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    float getYMin();

    float getYMax();
}
