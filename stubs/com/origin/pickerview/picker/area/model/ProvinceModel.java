/*
 * Stand-in for the picker library's ProvinceModel (com.origin.pickerview), the province type of AreaPickerWindow and
 * AreaDataLoadTask; it is the same data as Province.
 */
package com.origin.pickerview.picker.area.model;

public class ProvinceModel extends Province {

    public ProvinceModel(String id, String name) {
        super(id, name);
    }
}
