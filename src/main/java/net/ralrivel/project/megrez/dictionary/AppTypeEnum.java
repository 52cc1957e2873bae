/*
 * Client platform codes, Android as 1 and iOS as 2; getValue returns only the number, and the
 * label has no getter.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 客户端类型
 */
public enum AppTypeEnum {
    /*安卓*/Android(1, "Android"),
    /*苹果*/IOS(2, "iOS");

    private int value;
    private String label;

    private AppTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }
}
