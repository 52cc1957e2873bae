/*
 * Wraps the validation message returned for a personal information change.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 个人信息修改的校验结果
 */
public class PersonalInformationReviseEntity extends CommonEntity {

    private String message;

    public String getMessage() {
        return message;
    }
}
