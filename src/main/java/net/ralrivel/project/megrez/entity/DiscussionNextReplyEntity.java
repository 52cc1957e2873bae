/*
 * Models a discussion post together with its replies. The nested items are DiscussionReplyEntity
 * rather than DiscussionDetailReplyEntity, which adds the replier's image path and a service
 * identity to each reply.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 回帖及其回复
 */
public class DiscussionNextReplyEntity extends CommonEntity {

    private String chineseUserName;
    private String postContent;
    private String postDate;
    private int identity;
    private String imagePath;
    /**
     * Stays null unless populated from outside, since it has no initializer and no setter.
     */
    private List<DiscussionReplyEntity> subPosts;

    public String getChineseUserName() {
        return chineseUserName;
    }

    public String getPostContent() {
        return postContent;
    }

    public String getPostDate() {
        return postDate;
    }

    public int getIdentity() {
        return identity;
    }

    public String getImagePath() {
        return imagePath;
    }

    public List<DiscussionReplyEntity> getSubPosts() {
        return subPosts;
    }
}
