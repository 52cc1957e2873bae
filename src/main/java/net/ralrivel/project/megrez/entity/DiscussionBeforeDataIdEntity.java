/*
 * Read-only pair of a resource id and an assessment id; either is null when unset.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 讨论前置数据（资源及试卷id）
 */
public class DiscussionBeforeDataIdEntity extends CommonEntity {

    private String resourceId;
    private String assessmentId;

    public String getResourceId() {
        return resourceId;
    }

    public String getAssessmentId() {
        return assessmentId;
    }
}
