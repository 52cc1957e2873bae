/*
 * Carries the author, resource id and title that notice-like records share, as a Serializable bean
 * with plain getters and setters.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

/**
 * <AppNoticeEntity> Description: 会议/通知/议题,以及其他模块的实体，都属于这一类的实体，并规定好了某些最基础的属性数据。 <br>
 */
public class AppNoticeEntity implements Serializable {
    

    /**
     * serialVersionUID:用于决策序列化版本。
     */
    private static final long serialVersionUID = 1L;
    
    private String            author;
    
    private String            resId;
    
    private String            title;
    
    /**
     * Exposes the fixed serialization version 1 through a static accessor; calling it does not
     * change how instances are serialized.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    
    public String getAuthor() {
        return author;
    }
    
    public String getResId() {
        return resId;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setAuthor(String author) {
        this.author = author;
    }
    
    public void setResId(String resId) {
        this.resId = resId;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
}
