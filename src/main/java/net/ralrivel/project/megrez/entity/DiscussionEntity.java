/*
 * Describes a course discussion activity: its activity id and name, a resource id and the reply
 * count, all exposed read-only.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 讨论活动
 */
public class DiscussionEntity extends CommonEntity {

    private String courseActivityId;
    private String courseActivityName;
    private String resourceId;
    /**
     * An int, so a missing value reads 0 rather than null.
     */
    private int replyNum;

    public String getCourseActivityId() {
        return courseActivityId;
    }

    public String getCourseActivityName() {
        return courseActivityName;
    }

    public String getResourceId() {
        return resourceId;
    }

    public int getReplyNum() {
        return replyNum;
    }
}
