/*
 * Describes an organisation that can be chosen as a notice receiver: its id, code, name and user
 * count, plus a leaf flag. All fields are read-only.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 可选为通知接收者的机构
 */
public class NoticeReceiverOrgsEntity extends CommonEntity {

    private String id;
    private String code;
    private String name;
    private int userCount;
    /**
     * Stored as an int enum value, not a boolean, so test it against the enum's constant rather
     * than true or false.
     */
    private int leaf; // BooleanEnum

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getUserCount() {
        return userCount;
    }

    public int getLeaf() {
        return leaf;
    }
}
