/*
 * Course type codes, required as 1 and elective as 2; this matches the numbering noted on
 * CourseInfoEntity.courseType.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 课程类型
 */
public enum CourseTypeEnum {
    /*必修课*/RequiredCourse(1, "必修课"),
    /*选修课*/ElectiveCourse(2, "选修课");

    private int value;
    private String label;

    private CourseTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }
}
