/*
 * Stand-in for the picker library's AreaPickerWindow: a pop-up with province/city/county wheels over the loaded
 * provinces; confirm hands the chosen names and ids to OnOptionsSelectListener.
 */
package com.origin.pickerview.picker.area;

import android.app.Activity;
import android.content.Context;

import com.origin.pickerview.picker.area.model.ProvinceModel;

import java.util.ArrayList;

public class AreaPickerWindow extends AreaWheelPicker {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(String provinceName, String provinceId, String cityName, String cityId,
                             String countyName, String countyId);
    }

    private OnOptionsSelectListener listener;

    public AreaPickerWindow(Context context, String cancelText, String confirmText, String provinceId, String cityId,
                            String countyId, ArrayList<ProvinceModel> provinces, OnOptionsSelectListener listener) {
        super(context, cancelText, confirmText, provinceId, cityId, countyId, provinces);
        this.listener = listener;
    }

    public void show(Activity activity) {
        showDialog(activity);
    }

    @Override
    protected void onPicked(String provinceName, String provinceId, String cityName, String cityId,
                            String countyName, String countyId) {
        if (listener != null) {
            listener.onOptionsSelect(provinceName, provinceId, cityName, cityId, countyName, countyId);
        }
    }
}
