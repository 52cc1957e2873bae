/*
 * Holds a single state string, read-only, of the same type as ConfirmLoginStateEnum's codes.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 扫码登录确认结果
 */
public class ConfirmLoginDataEntity extends CommonEntity {

    private String state;

    public String getState() {
        return state;
    }
}
