/*
 * Three display modes, tag, manager list and student, coded 1 to 3; getValue returns the code.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 显示类型枚举
 */
public enum ShowTypeEnum {
    /*标签*/Tag(1,"标签"),
    /*管理员列表*/Manager(2,"管理员列表"),
    /*学生*/Student(3,"学生");

    private int value;
    private String label;

    private ShowTypeEnum(int value, String label){
        this.value=value;
        this.label=label;
    }
    public int getValue() {
        return value;
    }
}
