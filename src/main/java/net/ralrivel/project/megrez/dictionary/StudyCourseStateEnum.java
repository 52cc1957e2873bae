/*
 * Defines a student's three course states, each pairing a fixed integer code with a Chinese
 * display label.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 学生课程状态
 */
public enum StudyCourseStateEnum {

    /*在学课程*/ Learning( 1,"在学课程"),
    /*未学课程*/NotLearn( 2 ,"未学课程"),
    /*已学课程*/Learned( 3 ,"已学课程");

    private int value;
    private String label;
    private StudyCourseStateEnum(int value, String label){
        this.value=value;
        this.label=label;
    }

    /**
     * Returns the integer code, for example 2 for NotLearn.
     */
    public int getValue() {
        return value;
    }
}
