/*
 * Part of the stand-in for the project's pop-up picker library (com.origin.pickerview): the bottom pop-up every
 * picker shows, built in code: a bar with the cancel and confirm buttons over one or more wheels (NumberPicker).
 */
package com.origin.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public class PickerDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private Dialog dialog;
    private TextView cancelButton;
    private TextView confirmButton;
    private LinearLayout wheelLayout;
    private int viewTextSize = 0;
    private OnConfirmListener confirmListener;

    public PickerDialog(Activity activity, String cancelText, String confirmText) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = makeButton(activity, cancelText, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        confirmButton = makeButton(activity, confirmText, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        bar.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        wheelLayout = new LinearLayout(activity);
        wheelLayout.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(wheelLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView makeButton(Activity activity, String text, int gravity) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setGravity(gravity);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    /** a new wheel, right of the others */
    public NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(dialog.getContext());
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (viewTextSize > 0) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, viewTextSize,
                    dialog.getContext().getResources().getDisplayMetrics()));
        }
        wheelLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** shows these choices on the wheel, the given one selected */
    public static void setWheelValues(NumberPicker wheel, String[] values, int selected) {
        if (values.length == 0) {
            values = new String[]{""};
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(Math.max(0, Math.min(selected, values.length - 1)));
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setButtonTextSize(int sp) {
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /** text size (sp) of the wheels added afterwards */
    public void setViewTextSize(int sp) {
        viewTextSize = sp;
    }

    public void setCancelColor(int color) {
        cancelButton.setTextColor(color);
    }

    public void setConfirmColor(int color) {
        confirmButton.setTextColor(color);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
