/*
 * Chooses between grade-level scoring (code 1) and percentage scoring (code 2); getValue reads the
 * final code.
 */
package net.ralrivel.project.megrez.dictionary;

public enum  ScoreTypeEnum {
    Hierarchy(1, "等级制"),
    Percentage(2, "百分制");

    ScoreTypeEnum(int value, String label){
        this.value=value;
        this.label=label;
    }

    private final int value;
    private final String label;

    public int getValue() {
        return value;
    }

}
