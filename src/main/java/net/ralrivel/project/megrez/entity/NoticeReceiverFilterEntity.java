/*
 * Holds one notice receiver filter option with an id, a name and a selection flag. Only the flag
 * is writable, so a list of filters can be toggled in place.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 通知接收者筛选项（学期、年级）
 */
public class NoticeReceiverFilterEntity extends CommonEntity {

    private String id;
    private String name;
    /**
     * A primitive boolean, so it starts false and every option is unselected until
     * setIsSelected(true) is called.
     */
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
