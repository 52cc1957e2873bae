/*
 * Wrapper around a list of DiscussionEntity items named appDiscussionActivityPos, returned by
 * reference and null when unset.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 课程的讨论活动
 */
public class DiscussionDataEntity extends CommonEntity {

    private List<DiscussionEntity> appDiscussionActivityPos;

    public List<DiscussionEntity> getAppDiscussionActivityPos() {
        return appDiscussionActivityPos;
    }
}
