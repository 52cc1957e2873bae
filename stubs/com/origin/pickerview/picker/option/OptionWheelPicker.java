/*
 * Part of the stand-in for the project's pop-up picker library (com.origin.pickerview): the single-choice picking
 * shared by OptionPicker and OptionPickerWindow: one wheel of the items' texts, the item with the given key selected;
 * confirm hands on the chosen item's key and text.
 */
package com.origin.pickerview.picker.option;

import android.app.Activity;
import android.content.Context;
import android.widget.NumberPicker;

import com.origin.pickerview.picker.option.model.OptionItem;
import com.origin.pickerview.view.PickerDialog;

import java.util.ArrayList;
import java.util.List;

abstract class OptionWheelPicker {

    private Context context;
    private String cancelText;
    private String confirmText;
    private String selectedKey;
    private List<OptionItem> items;
    private PickerDialog dialog;

    protected OptionWheelPicker(Context context, String cancelText, String confirmText, String selectedKey,
                                List<OptionItem> items) {
        this.context = context;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.selectedKey = selectedKey;
        this.items = items == null ? new ArrayList<OptionItem>() : items;
    }

    protected abstract void onPicked(String key, String value);

    protected void showDialog(Activity activity) {
        dialog = new PickerDialog(activity, cancelText, confirmText);
        final NumberPicker wheel = dialog.addWheel();
        int selected = 0;
        String[] values = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            values[i] = items.get(i).getValue();
            if (items.get(i).getKey().equals(selectedKey)) selected = i;
        }
        PickerDialog.setWheelValues(wheel, values, selected);
        dialog.setOnConfirmListener(new PickerDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (items.isEmpty()) return;
                OptionItem item = items.get(wheel.getValue());
                onPicked(item.getKey(), item.getValue());
            }
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
