/*
 * Stand-in for the picker library's OptionItem: one choice of an option picker, its key and the text shown.
 */
package com.origin.pickerview.picker.option.model;

public class OptionItem {

    private String key;
    private String value;

    public OptionItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
