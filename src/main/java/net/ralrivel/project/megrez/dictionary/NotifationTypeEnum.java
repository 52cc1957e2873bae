/*
 * Separates notice entries (code 1) from chat entries (code 2); callers read the integer code with
 * getValue.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 消息类型枚举
 */
public enum NotifationTypeEnum {
    Notice(1,"通知"),
    Message(2,"聊天");

    private int value;
    private String label;
    private NotifationTypeEnum(int value,String label){
        this.value=value;
        this.label=label;
    }
    public int getValue() {
        return value;
    }

}
