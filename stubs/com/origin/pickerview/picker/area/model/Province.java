/*
 * Stand-in for the picker library's Province (com.origin.pickerview): a province and its cities.
 */
package com.origin.pickerview.picker.area.model;

import java.util.ArrayList;
import java.util.List;

public class Province {

    private String id;
    private String name;
    private List<City> cities = new ArrayList<City>();

    public Province(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<City> getCities() {
        return cities;
    }
}
