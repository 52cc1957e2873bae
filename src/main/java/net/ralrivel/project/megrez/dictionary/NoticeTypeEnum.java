/*
 * Enumerates three notice kinds, each pairing an integer code from 1 to 3 with a Chinese label;
 * only the code can be read, through getValue.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 通知类型枚举
 */
public enum NoticeTypeEnum {
    //已发布
    Released(1,"已发布"),
    //未发布
    UnReleased(2,"未发布"),
    //收到的
    Received(3,"收到的");

    private int value;
    private String label;
    private NoticeTypeEnum(int value,String label){
        this.value=value;
        this.label=label;
    }
    public int getValue() {
        return value;
    }

}
