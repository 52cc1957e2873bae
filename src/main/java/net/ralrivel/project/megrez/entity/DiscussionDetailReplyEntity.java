/*
 * Represents one reply nested under a discussion post, with the replier's name, the reply text and
 * the reply time as read-only strings.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 回帖下的回复
 */
public class DiscussionDetailReplyEntity extends CommonEntity {

    private String chineseName;
    private String replyContent;
    private String replyTime;

    public String getChineseName() {
        return chineseName;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getReplyTime() {
        return replyTime;
    }
}
