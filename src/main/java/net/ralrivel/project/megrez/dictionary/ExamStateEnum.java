/*
 * Exam states whose codes do not follow declaration order: reviewed is 1 and not-started is 4.
 * ordinal() therefore cannot stand in for getValue when storing or comparing states.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 考试（测试）状态
 */
public enum ExamStateEnum {
    /*未开始*/NotStarted(4, "未开始"),
    /*未完成*/UnFinished(2, "未完成"),
    /*已提交未批阅*/UnComments(3, "待批阅"),
    /*已批阅*/Comments(1, "已批阅"),
    /*已结束*/Ended(5, "已结束"),
    /*已批阅且已过期*/CommentsAndExpired(6, "已批阅已结束");

    private int value;
    private String label;

    private ExamStateEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
