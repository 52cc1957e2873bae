/*
 * Holds one reply within a post. Besides the name, content and time, it carries an image path and
 * an int service identity, which reads 0 when never set.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 回复
 */
public class DiscussionReplyEntity extends CommonEntity {

    private String chineseName;
    private String replyContent;
    private String replyTime;
    private String imagePath;
    private int serviceIdentity;

    public String getChineseName() {
        return chineseName;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getServiceIdentity() {
        return serviceIdentity;
    }
}
