/*
 * One discussion activity of a tutoring course: activity id and name plus a targetKey string, all
 * read-only. DiscussDetailListEntity wraps a list of these.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 辅导课程的讨论活动
 */
public class DiscussDetailList extends CommonEntity {

    private String courseActivityId;
    private String courseActivityName;
    private String targetKey;

    public String getCourseActivityId() {
        return courseActivityId;
    }

    public String getCourseActivityName() {
        return courseActivityName;
    }

    public String getTargetKey() {
        return targetKey;
    }
}
