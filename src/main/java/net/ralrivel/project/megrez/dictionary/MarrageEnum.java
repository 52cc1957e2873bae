/*
 * Marital-status codes 1 to 3 with display labels. As in GenderEnum, both lookups fall back to
 * Secret, so neither returns null.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 婚姻状况
 */
public enum MarrageEnum {
    /*未婚*/Unmarried(1, "未婚"),
    /*已婚*/Married(2, "已婚"),
    /*保密*/Secret(3, "保密");

    private int value;
    private String label;

    private MarrageEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Unknown codes, such as 0 or 9, keep the initial Secret.
     */
    public static MarrageEnum fromValue(int value) {
        MarrageEnum e = Secret;
        switch (value) {
            case 1:
                e = Unmarried;
                break;
            case 2:
                e = Married;
                break;
            case 3:
                e = Secret;
                break;
        }
        return e;
    }

    public static MarrageEnum fromLabel(String label) {
        MarrageEnum e = Secret;
        for (MarrageEnum item : values()) {
            // Matches the exact label text and is case-sensitive. A null or unmatched label leaves
            // Secret as the result.
            if (item.label.equals(label)) {
                e = item;
                break;
            }
        }
        return e;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
