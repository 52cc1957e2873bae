/*
 * Stand-in for the picker library's DatePickerPopWin: a pop-up with year/month/day wheels, built by its Builder;
 * confirm hands the date to OnTimeSelectListener.
 */
package com.origin.pickerview.loop.date;

import android.app.Activity;
import android.content.Context;

public class DatePickerPopWin extends DateWheelPicker {

    public interface OnTimeSelectListener {
        void onTimeSelect(int year, int month, int day, String dateDesc);
    }

    private OnTimeSelectListener listener;

    private DatePickerPopWin(Builder builder) {
        super(builder.context);
        this.listener = builder.listener;
        this.cancelText = builder.textCancel;
        this.confirmText = builder.textConfirm;
        this.buttonTextSize = builder.btnTextSize;
        this.viewTextSize = builder.viewTextSize;
        this.cancelColor = builder.colorCancel;
        this.confirmColor = builder.colorConfirm;
        this.minYear = builder.minYear;
        this.maxYear = builder.maxYear;
        this.selectedDate = builder.dateChose;
    }

    public void showPopWin(Activity activity) {
        showDialog(activity);
    }

    @Override
    protected void onPicked(int year, int month, int day, String dateDesc) {
        if (listener != null) {
            listener.onTimeSelect(year, month, day, dateDesc);
        }
    }

    public static class Builder {
        private Context context;
        private OnTimeSelectListener listener;
        private String textCancel = "Cancel";
        private String textConfirm = "Confirm";
        private int btnTextSize = 16;
        private int viewTextSize = 25;
        private int colorCancel = 0xFF999999;
        private int colorConfirm = 0xFF303F9F;
        private int minYear = 1900;
        private int maxYear = 2100;
        private String dateChose;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder textCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        public Builder textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        public Builder btnTextSize(int btnTextSize) {
            this.btnTextSize = btnTextSize;
            return this;
        }

        public Builder viewTextSize(int viewTextSize) {
            this.viewTextSize = viewTextSize;
            return this;
        }

        public Builder colorCancel(int colorCancel) {
            this.colorCancel = colorCancel;
            return this;
        }

        public Builder colorConfirm(int colorConfirm) {
            this.colorConfirm = colorConfirm;
            return this;
        }

        public Builder minYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder maxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder selectedDate(String dateChose) {
            this.dateChose = dateChose;
            return this;
        }

        public DatePickerPopWin build() {
            if (minYear > maxYear) {
                throw new IllegalArgumentException("minYear is after maxYear");
            }
            return new DatePickerPopWin(this);
        }
    }
}
