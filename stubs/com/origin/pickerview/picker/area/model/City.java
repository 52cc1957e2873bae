/*
 * Part of the stand-in for the picker library's area data (com.origin.pickerview): a city and its counties.
 */
package com.origin.pickerview.picker.area.model;

import java.util.ArrayList;
import java.util.List;

public class City {

    private String id;
    private String name;
    private List<County> counties = new ArrayList<County>();

    public City(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<County> getCounties() {
        return counties;
    }
}
