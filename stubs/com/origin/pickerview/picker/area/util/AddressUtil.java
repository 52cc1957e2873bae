/*
 * Stand-in for the picker library's AddressUtil: the address (name) of an area from its province, city and county ids.
 */
package com.origin.pickerview.picker.area.util;

import android.content.Context;

import com.origin.pickerview.picker.area.data.AreaData;
import com.origin.pickerview.picker.area.model.ProvinceModel;

import java.util.ArrayList;

public class AddressUtil {

    public static String getAddressFromId(Context context, String provinceId, String cityId, String countyId,
                                          ArrayList<ProvinceModel> provinces) {
        return AreaData.getName(provinceId, cityId, countyId, provinces);
    }
}
