/*
 * Part of the stand-in for the project's pop-up picker library (com.origin.pickerview): the area picking shared by
 * AreaPicker and AreaPickerWindow: province, city and county wheels, each following the one on its left;
 * confirm hands on the names and ids of the chosen three.
 */
package com.origin.pickerview.picker.area;

import android.app.Activity;
import android.content.Context;
import android.widget.NumberPicker;

import com.origin.pickerview.picker.area.model.City;
import com.origin.pickerview.picker.area.model.County;
import com.origin.pickerview.picker.area.model.Province;
import com.origin.pickerview.view.PickerDialog;

import java.util.ArrayList;
import java.util.List;

abstract class AreaWheelPicker {

    private Context context;
    private String cancelText;
    private String confirmText;
    private String provinceId;
    private String cityId;
    private String countyId;
    private List<? extends Province> provinces;

    private PickerDialog dialog;
    private NumberPicker provinceWheel;
    private NumberPicker cityWheel;
    private NumberPicker countyWheel;
    /** the province and city whose children the city and county wheels show */
    private int shownProvince = -1;
    private int shownCity = -1;

    protected AreaWheelPicker(Context context, String cancelText, String confirmText, String provinceId,
                              String cityId, String countyId, List<? extends Province> provinces) {
        this.context = context;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.countyId = countyId;
        this.provinces = provinces == null ? new ArrayList<Province>() : provinces;
    }

    protected abstract void onPicked(String provinceName, String provinceId, String cityName, String cityId,
                                     String countyName, String countyId);

    protected void showDialog(Activity activity) {
        dialog = new PickerDialog(activity, cancelText, confirmText);
        provinceWheel = dialog.addWheel();
        cityWheel = dialog.addWheel();
        countyWheel = dialog.addWheel();

        int p = 0;
        String[] names = new String[provinces.size()];
        for (int i = 0; i < provinces.size(); i++) {
            names[i] = provinces.get(i).getName();
            if (provinces.get(i).getId().equals(provinceId)) p = i;
        }
        PickerDialog.setWheelValues(provinceWheel, names, p);
        showCities(cityId, countyId);

        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCities(null, null);
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCounties(null);
            }
        });
        dialog.setOnConfirmListener(new PickerDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (provinces.isEmpty()) return;
                // the wheels on the right follow when the left one was set without a change event
                if (provinceWheel.getValue() != shownProvince) showCities(null, null);
                if (cityWheel.getValue() != shownCity) showCounties(null);
                Province province = provinces.get(provinceWheel.getValue());
                City city = province.getCities().isEmpty() ? null : province.getCities().get(cityWheel.getValue());
                County county = (city == null || city.getCounties().isEmpty()) ? null
                        : city.getCounties().get(countyWheel.getValue());
                onPicked(province.getName(), province.getId(),
                        city == null ? "" : city.getName(), city == null ? "" : city.getId(),
                        county == null ? "" : county.getName(), county == null ? "" : county.getId());
            }
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void showCities(String selectedCityId, String selectedCountyId) {
        shownProvince = provinceWheel.getValue();
        List<City> cities = provinces.isEmpty() ? new ArrayList<City>() : provinces.get(shownProvince).getCities();
        int c = 0;
        String[] names = new String[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            names[i] = cities.get(i).getName();
            if (cities.get(i).getId().equals(selectedCityId)) c = i;
        }
        PickerDialog.setWheelValues(cityWheel, names, c);
        showCounties(selectedCountyId);
    }

    private void showCounties(String selectedCountyId) {
        shownCity = cityWheel.getValue();
        List<County> counties = new ArrayList<County>();
        if (!provinces.isEmpty()) {
            List<City> cities = provinces.get(shownProvince).getCities();
            if (shownCity < cities.size()) counties = cities.get(shownCity).getCounties();
        }
        int d = 0;
        String[] names = new String[counties.size()];
        for (int i = 0; i < counties.size(); i++) {
            names[i] = counties.get(i).getName();
            if (counties.get(i).getId().equals(selectedCountyId)) d = i;
        }
        PickerDialog.setWheelValues(countyWheel, names, d);
    }
}
