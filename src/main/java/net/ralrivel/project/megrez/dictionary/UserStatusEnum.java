/*
 * Defines the three user statuses, each pairing a fixed numeric code with a display label.
 */
package net.ralrivel.project.megrez.dictionary;

public enum UserStatusEnum {

    Valid( 1,"正常"),
    NotValid( 2,"未激活"),
    Stoped( 3 ,"停用");

    private int value;
    private String label;
    private UserStatusEnum(int value, String label){
        this.value=value;
        this.label=label;
    }
    /**
     * Returns the numeric code, for example 3 for Stoped.
     */
    public int getValue() {
        return value;
    }
}
