/*
 * Stand-in for MPAndroidChart's BarEntry: one bar at position x with value y.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends BaseEntry {

    private float x = 0f;

    public BarEntry(float x, float y) {
        super(y);
        this.x = x;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    @Override
    public String toString() {
        return "BarEntry, x: " + x + " y: " + getY();
    }
}
