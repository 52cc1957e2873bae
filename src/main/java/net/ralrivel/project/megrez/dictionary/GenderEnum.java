/*
 * Gender codes 1 to 3 with display labels. Both lookups fall back to Secret rather than returning
 * null.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 性别
 */
public enum GenderEnum {
    /*男*/Male(1, "男"),
    /*女*/Female(2, "女"),
    /*保密*/Secret(3, "保密");

    private int value;
    private String label;

    private GenderEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * An unknown code, such as 0 from an unset field, leaves the initial Secret in place, so the
     * result is never null.
     */
    public static GenderEnum fromValue(int value) {
        GenderEnum e = Secret;
        switch (value) {
            case 1:
                e = Male;
                break;
            case 2:
                e = Female;
                break;
            case 3:
                e = Secret;
                break;
        }
        return e;
    }

    public static GenderEnum fromLabel(String label) {
        GenderEnum e = Secret;
        for (GenderEnum item : values()) {
            // Matches the exact label text and is case-sensitive. Calling equals on the stored
            // label with a null argument returns false, so a null label also yields Secret.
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
