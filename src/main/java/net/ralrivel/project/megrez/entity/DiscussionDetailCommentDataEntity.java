/*
 * Holds one page of discussion replies: the page count and the reply entries for that page. Both
 * are exposed through getters only.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 讨论回帖（分页）
 */
public class DiscussionDetailCommentDataEntity extends CommonEntity {

    private int totalPageNum;
    private List<DiscussionDetailCommentEntity> list;

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public List<DiscussionDetailCommentEntity> getList() {
        return list;
    }
}
