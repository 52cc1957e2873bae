/*
 * Exam modes numbered 0 to 7, from open book through final homework, each with a display label.
 * These codes start at 0 rather than 1.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 考试方式
 */
public enum ExamTypeEnum {
    /*开卷*/OpenBook(0, "开卷"),
    /*闭卷*/ClosedBook(1, "闭卷"),
    /*半闭卷*/HalfClosedBook(2, "半闭卷"),
    /*在线考试*/Online(3, "在线考试"),
    /*A4模式*/A4(4, "A4模式"),
    /*听力*/Listening(5, "听力"),
    /*口语*/Speaking(6, "口语"),
    /*结课作业*/FinalHomework(7, "结课作业");

    private int value;
    private String label;

    private ExamTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Returns the constant for a code from 0 to 7 and null for anything else, such as 8 or -1.
     * Because 0 is a real code (OpenBook), an int field left at its default of 0 resolves to open
     * book rather than to null.
     */
    public static ExamTypeEnum fromValue(int value) {
        ExamTypeEnum e = null;
        switch (value) {
            case 0:
                e = OpenBook;
                break;
            case 1:
                e = ClosedBook;
                break;
            case 2:
                e = HalfClosedBook;
                break;
            case 3:
                e = Online;
                break;
            case 4:
                e = A4;
                break;
            case 5:
                e = Listening;
                break;
            case 6:
                e = Speaking;
                break;
            case 7:
                e = FinalHomework;
                break;
        }
        return e;
    }

    public String getLabel() {
        return label;
    }
}
