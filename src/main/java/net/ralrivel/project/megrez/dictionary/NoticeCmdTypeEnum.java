/*
 * Kinds of pass-through notice messages: read receipt 1, sign receipt 2, notice received 3.
 * getValue exposes only the number.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 通知透传消息类型（也作通知栏消息id）
 */
public enum NoticeCmdTypeEnum {
    /*已读回执*/Read(1, "已读"),
    /*签收回执*/Sign(2, "签收"),
    /*收到通知*/Received(3, "收到通知");

    private int value;
    private String label;

    private NoticeCmdTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }
}
