/*
 * Stand-in for MPAndroidChart's YAxis.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /** space above the highest value, in percent of the whole range */
    private float mSpacePercentTop = 10f;

    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    public float getSpaceTop() {
        return mSpacePercentTop;
    }
}
