/*
 * Role codes are distinct powers of two (1, 2, 4 up to 32), so each role occupies its own bit;
 * e.g. 2 | 4 = 6 keeps Teacher and Student separable.
 */
package net.ralrivel.project.megrez.dictionary;

public enum  RoleTypeEnum {
    Admin(1,"超级管理员"),
    Teacher(2,"管理员"),
    Student(4,"学员"),
    SchoolTeacher(8,"班主任"),
    TutorTeacher(16,"辅导教师"),
    SchoolMaster(32,"校长")
    ;

    private int value;
    private String label;
    private RoleTypeEnum(int value,String label){
        this.value=value;
        this.label=label;
    }
    public int getValue(){
        return value;
    }
}
