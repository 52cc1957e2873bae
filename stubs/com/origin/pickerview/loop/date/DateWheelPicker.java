/*
 * Part of the stand-in for the project's pop-up picker library (com.origin.pickerview): the date picking shared by
 * DatePickerPopWin and DatePickerWindow: year, month and day wheels; confirm hands the date on as
 * (year, month 1-12, day, "yyyy-MM-dd").
 */
package com.origin.pickerview.loop.date;

import android.app.Activity;
import android.content.Context;
import android.widget.NumberPicker;

import com.origin.pickerview.view.PickerDialog;

import java.util.Calendar;
import java.util.Locale;

abstract class DateWheelPicker {

    protected Context context;
    protected String cancelText = "Cancel";
    protected String confirmText = "Confirm";
    protected int buttonTextSize = 16;
    protected int viewTextSize = 25;
    protected int cancelColor = 0xFF999999;
    protected int confirmColor = 0xFF303F9F;
    protected int minYear = 1900;
    protected int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
    protected String selectedDate;

    private PickerDialog dialog;
    private NumberPicker yearWheel;
    private NumberPicker monthWheel;
    private NumberPicker dayWheel;

    protected DateWheelPicker(Context context) {
        this.context = context;
    }

    /** the date to hand on */
    protected abstract void onPicked(int year, int month, int day, String dateDesc);

    protected void showDialog(Activity activity) {
        int[] start = parseDate(selectedDate);
        dialog = new PickerDialog(activity, cancelText, confirmText);
        dialog.setButtonTextSize(buttonTextSize);
        dialog.setViewTextSize(viewTextSize);
        dialog.setCancelColor(cancelColor);
        dialog.setConfirmColor(confirmColor);

        yearWheel = dialog.addWheel();
        monthWheel = dialog.addWheel();
        dayWheel = dialog.addWheel();
        String[] years = new String[maxYear - minYear + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(minYear + i);
        }
        String[] months = new String[12];
        for (int i = 0; i < 12; i++) {
            months[i] = String.valueOf(i + 1);
        }
        PickerDialog.setWheelValues(yearWheel, years, start[0] - minYear);
        PickerDialog.setWheelValues(monthWheel, months, start[1] - 1);
        updateDays(start[2]);

        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays(dayWheel.getValue() + 1);
            }
        };
        yearWheel.setOnValueChangedListener(changeListener);
        monthWheel.setOnValueChangedListener(changeListener);
        dialog.setOnConfirmListener(new PickerDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                int year = minYear + yearWheel.getValue();
                int month = monthWheel.getValue() + 1;
                int day = Math.min(dayWheel.getValue() + 1, daysOf(year, month));
                onPicked(year, month, day, String.format(Locale.US, "%d-%02d-%02d", year, month, day));
            }
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void updateDays(int selectedDay) {
        int count = daysOf(minYear + yearWheel.getValue(), monthWheel.getValue() + 1);
        String[] days = new String[count];
        for (int i = 0; i < count; i++) {
            days[i] = String.valueOf(i + 1);
        }
        PickerDialog.setWheelValues(dayWheel, days, selectedDay - 1);
    }

    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** year, month, day of a date like "1990-05-12"; today when it cannot be read; the year kept in range */
    private int[] parseDate(String date) {
        Calendar today = Calendar.getInstance();
        int[] ymd = {today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)};
        if (date != null) {
            String[] parts = date.trim().split("\\D+");
            if (parts.length >= 3) {
                try {
                    ymd = new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
                } catch (NumberFormatException e) {
                    // keep today
                }
            }
        }
        ymd[0] = Math.max(minYear, Math.min(maxYear, ymd[0]));
        ymd[1] = Math.max(1, Math.min(12, ymd[1]));
        ymd[2] = Math.max(1, Math.min(daysOf(ymd[0], ymd[1]), ymd[2]));
        return ymd;
    }
}
