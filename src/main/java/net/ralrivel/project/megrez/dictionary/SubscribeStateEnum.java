/*
 * Four reservation states coded 0 to 3, so the numbering starts at zero. Each label is the Chinese
 * text for its state, and getLabel is the only accessor.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 预定状态选项
 */
public enum SubscribeStateEnum {
    NoCanSubscribe(0,"不可预约"),
    CanSubscribe(1,"预约"),
    AlreadySubscribeCanCancel(2,"取消预约"),
    AlreadySubscribeNoCanCancel(3,"已经预约，不可取消");

    private int value;
    private String label;

    private SubscribeStateEnum(int value, String label){
        this.value=value;
        this.label=label;
    }

    public String getLabel() {
        return label;
    }
}
