/*
 * Stand-in for the picker library's OptionPickerWindow: a pop-up with one wheel of choices; confirm hands the chosen
 * key and text to OnOptionsSelectListener.
 */
package com.origin.pickerview.picker.option;

import android.app.Activity;
import android.content.Context;

import com.origin.pickerview.picker.option.model.OptionItem;

import java.util.List;

public class OptionPickerWindow extends OptionWheelPicker {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(String key, String value);
    }

    private OnOptionsSelectListener listener;

    public OptionPickerWindow(Context context, String cancelText, String confirmText, String selectedKey,
                              List<OptionItem> items, OnOptionsSelectListener listener) {
        super(context, cancelText, confirmText, selectedKey, items);
        this.listener = listener;
    }

    public void show(Activity activity) {
        showDialog(activity);
    }

    @Override
    protected void onPicked(String key, String value) {
        if (listener != null) {
            listener.onOptionsSelect(key, value);
        }
    }
}
