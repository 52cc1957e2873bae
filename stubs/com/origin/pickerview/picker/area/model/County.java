/*
 * Part of the stand-in for the picker library's area data (com.origin.pickerview): a county/district.
 */
package com.origin.pickerview.picker.area.model;

public class County {

    private String id;
    private String name;

    public County(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
