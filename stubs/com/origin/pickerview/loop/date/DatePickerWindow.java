/*
 * Stand-in for the picker library's DatePickerWindow: a pop-up with year/month/day wheels, built by its Builder;
 * confirm hands the date to OnDatePickedListener.
 */
package com.origin.pickerview.loop.date;

import android.app.Activity;
import android.content.Context;

public class DatePickerWindow extends DateWheelPicker {

    public interface OnDatePickedListener {
        void onDatePicked(int year, int month, int day, String dateDesc);
    }

    private OnDatePickedListener listener;

    private DatePickerWindow(Builder builder) {
        super(builder.context);
        this.listener = builder.listener;
        this.cancelText = builder.cancelText;
        this.confirmText = builder.confirmText;
        this.buttonTextSize = builder.buttonTextSize;
        this.viewTextSize = builder.viewTextSize;
        this.cancelColor = builder.cancelColor;
        this.confirmColor = builder.confirmColor;
        this.minYear = builder.minYear;
        this.maxYear = builder.maxYear;
        this.selectedDate = builder.selectedDate;
    }

    public void showPicker(Activity activity) {
        showDialog(activity);
    }

    @Override
    protected void onPicked(int year, int month, int day, String dateDesc) {
        if (listener != null) {
            listener.onDatePicked(year, month, day, dateDesc);
        }
    }

    public static class Builder {
        private Context context;
        private OnDatePickedListener listener;
        private String cancelText = "Cancel";
        private String confirmText = "Confirm";
        private int buttonTextSize = 16;
        private int viewTextSize = 25;
        private int cancelColor = 0xFF999999;
        private int confirmColor = 0xFF303F9F;
        private int minYear = 1900;
        private int maxYear = 2100;
        private String selectedDate;

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder cancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder confirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder buttonTextSize(int buttonTextSize) {
            this.buttonTextSize = buttonTextSize;
            return this;
        }

        public Builder viewTextSize(int viewTextSize) {
            this.viewTextSize = viewTextSize;
            return this;
        }

        public Builder cancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder confirmColor(int confirmColor) {
            this.confirmColor = confirmColor;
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

        public Builder selectedDate(String selectedDate) {
            this.selectedDate = selectedDate;
            return this;
        }

        public DatePickerWindow build() {
            if (minYear > maxYear) {
                throw new IllegalArgumentException("minYear is after maxYear");
            }
            return new DatePickerWindow(this);
        }
    }
}
