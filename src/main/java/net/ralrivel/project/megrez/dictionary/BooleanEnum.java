/*
 * Yes/no codes in which True is 1 and False is 2, not 0. A zero read from storage therefore
 * matches neither constant.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 是否
 */
public enum BooleanEnum {
    /*是*/True(1, "是"),
    /*否*/False(2, "否");

    private int value;
    private String label;

    private BooleanEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }
}
