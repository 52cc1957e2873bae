/*
 * Four destinations, coded 1 to 4, that the published-notice screen can lead to. Only getValue
 * exposes the code, and no code-to-constant lookup exists here.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 已发布通知页面跳转的页面
 */
public enum ReleasedNoticeTargetEnum {
    //未发布列表
    UnReleased(1,"未发布列表"),
    //资料库
    DataBase(2,"资料库"),
    //转发
    Forward(3,"转发"),
    //联系人
    Contact(4,"联系人");

    private int value;
    private String label;
    private ReleasedNoticeTargetEnum(int value,String label){
        this.value=value;
        this.label=label;
    }
    public int getValue() {
        return value;
    }

}
