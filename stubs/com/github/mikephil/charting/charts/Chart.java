/*
 * Stand-in for MPAndroidChart's Chart (com.github.mikephil.charting.charts.Chart), the base of the chart views.
 * A chart renderer is not shipped: this plain View keeps what the app sets (data, description, legend, marker,
 * touch/animation settings) and draws nothing itself.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T mData;
    private Description mDescription = new Description();
    private Legend mLegend = new Legend();
    private MarkerView mMarker;
    private boolean mTouchEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private float[] mExtraOffsets = new float[4];
    private Highlight[] mIndicesToHighlight;
    private int mAnimationDurationY;
    private Easing.EasingOption mEasingY;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        if (coef < 0f) coef = 0f;
        if (coef >= 1f) coef = 0.999f;
        mDragDecelerationFrictionCoef = coef;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets = new float[]{left, top, right, bottom};
    }

    /** null clears every highlight */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = (highs == null || highs.length == 0) ? null : highs;
        invalidate();
    }

    public void animateY(int durationMillis) {
        animateY(durationMillis, Easing.EasingOption.Linear);
    }

    /**
     * Only the duration and easing are recorded before a redraw, and nothing animates.
     * MPAndroidChart grows the values from zero to full over durationMillis.
     */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        mAnimationDurationY = durationMillis;
        mEasingY = easing;
        invalidate();
    }
}
