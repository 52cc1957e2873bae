/*
 * Holds a returned attachment record: attachUrl, thumbnail and asyCode, each a plain String that
 * is set and read without any checks or conversion.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 *  <CommonAttachDataEntity. >
 * Description:<通用数据返回实体> 
 */
public class CommonAttachDataEntity extends CommonEntity {

    /**
     * Stored as given; this class neither creates nor validates the value, and it stays null until
     * the setter runs. The same holds for attachUrl and thumbnail, which are never derived from
     * each other.
     */
    private String asyCode;
    private String attachUrl;
    private String thumbnail;

    /**
     * 
     * @brief 获取asyCode
     */
    public String getAsyCode() {
        return asyCode;
    }

    /**
     * 
     * @brief 获取attachUrl
     */
    public String getAttachUrl() {
        return attachUrl;
    }

    /**
     * 
     * @brief 获取thumbnail
     */
    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * 
     * @brief 设置asyCode
     */
    public void setAsyCode(String asyCode) {
        this.asyCode = asyCode;
    }

    /**
     * 
     * @brief 设置attachUrl
     */
    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
    }

    /**
     * 
     * @brief 设置thumbnail
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

}
