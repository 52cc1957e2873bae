/*
 * Wrapper holding a list of DiscussDetailList items. The getter returns the field itself, which is
 * null when unset.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 辅导课程讨论活动列表
 */
public class DiscussDetailListEntity extends CommonEntity {

    private List<DiscussDetailList> discussDetailList;

    public List<DiscussDetailList> getDiscussDetailList() {
        return discussDetailList;
    }
}
