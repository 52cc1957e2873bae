/*
 * Stand-in for MPAndroidChart's PieDataSet: slices plus the slice settings the app makes.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

/**
 * Keeps slice space and selection shift in dp exactly as given, whereas MPAndroidChart converts
 * both to pixels.
 */
public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {

    private boolean mDrawIcons = true;
    private float mSliceSpace = 0f;
    private float mShift = 18f;

    public PieDataSet(List<PieEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setDrawIcons(boolean enabled) {
        mDrawIcons = enabled;
    }

    /** the space between slices, 0 to 20 */
    public void setSliceSpace(float spaceDp) {
        if (spaceDp > 20f) spaceDp = 20f;
        if (spaceDp < 0f) spaceDp = 0f;
        mSliceSpace = spaceDp;
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }

    public void setSelectionShift(float shift) {
        mShift = shift;
    }

    @Override
    public float getYValueSum() {
        float sum = 0f;
        for (PieEntry e : mValues) {
            sum += e.getY();
        }
        return sum;
    }
}
