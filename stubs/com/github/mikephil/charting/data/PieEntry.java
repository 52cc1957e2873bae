/*
 * Stand-in for MPAndroidChart's PieEntry: one slice with its value and label.
 */
package com.github.mikephil.charting.data;

public class PieEntry extends BaseEntry {

    private String label;

    public PieEntry(float value, String label) {
        super(value);
        this.label = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return "PieEntry, label: " + label + " value: " + getY();
    }
}
