/*
 * Stand-in for the picker library's AreaPicker: a pop-up with province/city/county wheels over the loaded provinces;
 * confirm hands the chosen names and ids to OnAreaPickedListener.
 */
package com.origin.pickerview.picker.area;

import android.app.Activity;
import android.content.Context;

import com.origin.pickerview.picker.area.model.Province;

import java.util.ArrayList;

public class AreaPicker extends AreaWheelPicker {

    public interface OnAreaPickedListener {
        void onAreaPicked(String provinceName, String provinceId, String cityName, String cityId,
                          String countyName, String countyId);
    }

    private OnAreaPickedListener listener;

    public AreaPicker(Context context, String cancelText, String confirmText, String provinceId, String cityId,
                      String countyId, ArrayList<Province> provinces, OnAreaPickedListener listener) {
        super(context, cancelText, confirmText, provinceId, cityId, countyId, provinces);
        this.listener = listener;
    }

    public void showPicker(Activity activity) {
        showDialog(activity);
    }

    @Override
    protected void onPicked(String provinceName, String provinceId, String cityName, String cityId,
                            String countyName, String countyId) {
        if (listener != null) {
            listener.onAreaPicked(provinceName, provinceId, cityName, cityId, countyName, countyId);
        }
    }
}
