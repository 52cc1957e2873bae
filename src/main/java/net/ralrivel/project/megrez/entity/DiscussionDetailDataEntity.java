/*
 * Carries a discussion topic's title, body, date and picture, along with the number of posts under
 * it. There are no setters, so every value has to be filled in from outside this class.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 讨论主题详情
 */
public class DiscussionDetailDataEntity extends CommonEntity {

    private String subjectName;
    private String subjectContent;
    private String subjectDate;
    private String picture;
    /**
     * An int count, so it reads 0 when the source never supplies it.
     */
    private int postsTotal;

    public String getSubjectName() {
        return subjectName;
    }

    public String getSubjectContent() {
        return subjectContent;
    }

    public String getSubjectDate() {
        return subjectDate;
    }

    public String getPicture() {
        return picture;
    }

    public int getPostsTotal() {
        return postsTotal;
    }
}
