/*
 * Stand-in for the project's marker view shipped inside its MPAndroidChart copy: a MarkerView on the given layout.
 */
package com.github.mikephil.charting.custom;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;

public class CustomMarkerView extends MarkerView {

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}
