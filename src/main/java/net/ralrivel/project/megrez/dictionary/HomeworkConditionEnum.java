/*
 * Homework progress codes in order of progression: 1 not started, 2 draft, 3 submitted, 4
 * reviewed. Only the number is readable, through getValue.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 作业完成情况
 */
public enum HomeworkConditionEnum {
    /*未参与*/NoParticipation(1, "未参与"),
    /*草稿*/Draft(2, "草稿"),
    /*已提交*/AlreadySubmit(3, "已提交"),
    /*已批阅*/AlreadyAppraise(4, "已批阅");

    private int value;
    private String label;

    private HomeworkConditionEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }
}
