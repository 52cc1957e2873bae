/*
 * Notice content kinds, text as 1 and voice as 2. Only getValue exposes the code; the label has no
 * getter.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 通知内容类型
 */
public enum NoticeContentTypeEnum {
    /*文字*/Text(1, "文字"),
    /*语音*/Voice(2, "语音");

    private int value;
    private String label;

    private NoticeContentTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }
}
