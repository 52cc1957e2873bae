/*
 * Stand-in for the picker library's AreaNameUtils: the name of an area from its province, city and county ids.
 */
package com.origin.pickerview.picker.area.data;

import android.content.Context;

import com.origin.pickerview.picker.area.model.Province;

import java.util.ArrayList;

public class AreaNameUtils {

    public static String getAreaName(Context context, String provinceId, String cityId, String countyId,
                                     ArrayList<Province> provinces) {
        return AreaData.getName(provinceId, cityId, countyId, provinces);
    }
}
