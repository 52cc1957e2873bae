/*
 * Holds one student who has not submitted homework, with their real name and an avatar image URL.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 未提交作业的学员
 */
public class HomeworkUnSubmitRequestListEntity extends CommonEntity {

    private String userRealName;
    private String imageUrl;

    public String getUserRealName() {
        return userRealName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
