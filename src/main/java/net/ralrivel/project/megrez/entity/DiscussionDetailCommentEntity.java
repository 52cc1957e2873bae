/*
 * Models one discussion reply with its nested sub-replies, and can also stand in for the topic
 * header. The reply fields have only getters. The subject fields, picture and layout type have
 * setters, with the same names as DiscussionDetailDataEntity's topic fields, so a caller can copy
 * a topic into an instance it builds itself.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 讨论回帖；layoutType 为 1 时是列表头部的主题
 */
public class DiscussionDetailCommentEntity extends CommonEntity {

    private String postId;
    private String chineseUserName;
    private String postContent;
    private String postDate;
    private int identity;
    private String imagePath;
    /**
     * Nested replies under this post. The field stays null unless it is populated from outside,
     * because nothing here initializes it and there is no setter.
     */
    private List<DiscussionDetailReplyEntity> subPosts;
    /**
     * The subject fields and picture are empty on ordinary replies unless their setters are
     * called.
     */
    private String subjectName;
    private String subjectContent;
    private String subjectDate;
    private String picture;
    /**
     * Defaults to 0 when setLayoutType is never called, so an instance is not treated as the
     * header row unless this is set explicitly.
     */
    private int layoutType;

    public String getPostId() {
        return postId;
    }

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

    public List<DiscussionDetailReplyEntity> getSubPosts() {
        return subPosts;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectContent() {
        return subjectContent;
    }

    public void setSubjectContent(String subjectContent) {
        this.subjectContent = subjectContent;
    }

    public String getSubjectDate() {
        return subjectDate;
    }

    public void setSubjectDate(String subjectDate) {
        this.subjectDate = subjectDate;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }
}
