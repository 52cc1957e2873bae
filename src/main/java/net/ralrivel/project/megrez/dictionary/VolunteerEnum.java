/*
 * Ranks topic preferences as first, second, third or self-proposed, coded 1 to 4. fromValue
 * decodes a code, and getAll lists every constant in declaration order.
 */
package net.ralrivel.project.megrez.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * 志愿枚举
 */
public enum VolunteerEnum {

    FirstVolunteer(1,"第一志愿"),
    SecondVolunteer(2,"第二志愿"),
    ThirdVolunteer(3,"第三志愿"),
    Other(4,"自拟题目");

    private int value;
    private String label;
    private VolunteerEnum(int value, String label){
        this.value=value;
        this.label=label;
    }
    /**
     * Falls back to FirstVolunteer for any code outside 1 to 4, e.g. 0 or 5.
     */
    public static VolunteerEnum fromValue(int value){
        VolunteerEnum ve = FirstVolunteer;
        switch (value){
            case 1:
                ve = FirstVolunteer;
                break;
            case 2:
                ve = SecondVolunteer;
                break;
            case 3:
                ve = ThirdVolunteer;
                break;
            case 4:
                ve = Other;
                break;
        }
        return ve;
    }

    /**
     * Wraps a fresh values() array in a fixed-size list, so set works but add or remove throw
     * UnsupportedOperationException.
     */
    public static List<VolunteerEnum> getAll(){
        return Arrays.asList(VolunteerEnum.values());
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
