/*
 * Stand-in for the picker library's OptionPicker: a pop-up with one wheel of choices; confirm hands the chosen
 * key and text to OnOptionPickedListener.
 */
package com.origin.pickerview.picker.option;

import android.app.Activity;
import android.content.Context;

import com.origin.pickerview.picker.option.model.OptionItem;

import java.util.List;

public class OptionPicker extends OptionWheelPicker {

    public interface OnOptionPickedListener {
        void onOptionPicked(String key, String value);
    }

    private OnOptionPickedListener listener;

    public OptionPicker(Context context, String cancelText, String confirmText, String selectedKey,
                        List<OptionItem> items, OnOptionPickedListener listener) {
        super(context, cancelText, confirmText, selectedKey, items);
        this.listener = listener;
    }

    public void showPicker(Activity activity) {
        showDialog(activity);
    }

    @Override
    protected void onPicked(String key, String value) {
        if (listener != null) {
            listener.onOptionPicked(key, value);
        }
    }
}
