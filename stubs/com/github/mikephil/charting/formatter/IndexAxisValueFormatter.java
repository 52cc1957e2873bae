/*
 * Stand-in for MPAndroidChart's IndexAxisValueFormatter: the label of axis position x is values[round(x)].
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public class IndexAxisValueFormatter implements IAxisValueFormatter {

    private String[] mValues = new String[]{};

    public IndexAxisValueFormatter(String[] values) {
        if (values != null) {
            mValues = values;
        }
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // MPAndroidChart also returns "" when round(value) differs from (int) value, e.g. 1.6
        // gives index 2 against 1; this stub lacks that check.
        int index = Math.round(value);
        if (index < 0 || index >= mValues.length) {
            return "";
        }
        return mValues[index];
    }

    public String[] getValues() {
        return mValues;
    }
}
