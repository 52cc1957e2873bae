/*
 * Stand-in for MPAndroidChart's BaseEntry: the y value (and an optional payload) of one chart entry.
 */
package com.github.mikephil.charting.data;

public abstract class BaseEntry {

    private float y = 0f;
    private Object mData = null;

    public BaseEntry() {
    }

    public BaseEntry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        this.mData = data;
    }
}
