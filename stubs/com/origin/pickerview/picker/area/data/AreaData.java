/*
 * Part of the stand-in for the picker library's area data (com.origin.pickerview): reads the provinces, cities and
 * counties from area.txt beside this class on the classpath, and finds an area's name from its ids.
 */
package com.origin.pickerview.picker.area.data;

import com.origin.pickerview.picker.area.model.City;
import com.origin.pickerview.picker.area.model.County;
import com.origin.pickerview.picker.area.model.Province;
import com.origin.pickerview.picker.area.model.ProvinceModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AreaData {

    /** message.what of the loading tasks when the data is loaded */
    public static final int MSG_AREA_LOADED = 256;

    /** the provinces as Province, or as ProvinceModel when models is true; null when the data cannot be read */
    @SuppressWarnings("unchecked")
    public static <P extends Province> ArrayList<P> read(boolean models) {
        InputStream in = AreaData.class.getResourceAsStream("area.txt");
        if (in == null) {
            return null;
        }
        ArrayList<P> provinces = new ArrayList<P>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            Province province = null;
            City city = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\s+", 3);
                if (parts.length < 3) {
                    continue;
                }
                if ("P".equals(parts[0])) {
                    province = models ? new ProvinceModel(parts[1], parts[2]) : new Province(parts[1], parts[2]);
                    provinces.add((P) province);
                    city = null;
                } else if ("C".equals(parts[0]) && province != null) {
                    city = new City(parts[1], parts[2]);
                    province.getCities().add(city);
                } else if ("D".equals(parts[0]) && city != null) {
                    city.getCounties().add(new County(parts[1], parts[2]));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (reader != null) reader.close(); else in.close();
            } catch (IOException e) {
                // ignore
            }
        }
        return provinces;
    }

    /** "province-city-county" of the given ids (the parts found), from the list or else from the data file */
    public static String getName(String provinceId, String cityId, String countyId, List<? extends Province> provinces) {
        if (provinces == null) {
            provinces = read(false);
        }
        StringBuilder name = new StringBuilder();
        if (provinces == null) {
            return name.toString();
        }
        for (Province province : provinces) {
            if (!province.getId().equals(provinceId)) {
                continue;
            }
            name.append(province.getName());
            for (City city : province.getCities()) {
                if (!city.getId().equals(cityId)) {
                    continue;
                }
                name.append("-").append(city.getName());
                for (County county : city.getCounties()) {
                    if (county.getId().equals(countyId)) {
                        name.append("-").append(county.getName());
                    }
                }
            }
        }
        return name.toString();
    }
}
