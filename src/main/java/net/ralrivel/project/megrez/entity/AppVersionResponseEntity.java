package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * FileName: AppVersionResponseEntity.java
 * Description:版本信息获取实体
 */
public class AppVersionResponseEntity extends CommonEntity {

    private int forceUpdate;

    private String packageUrl;

    private long size;

    private String summary;

    private int versionCode;

    private String versionName;

    /**
     * @brief 获取forceUpdate.
     * 
     * @return forceUpdate.
     */
    public int getForceUpdate() {
        return forceUpdate;
    }

    /**
     * @brief 获取packageUrl.
     * 
     * @return packageUrl.
     */
    public String getPackageUrl() {
        return packageUrl;
    }

    /**
     * @brief 获取size.
     * 
     * @return size.
     */
    public long getSize() {
        return size;
    }

    /**
     * @brief 获取summary.
     * 
     * @return summary.
     */
    public String getSummary() {
        return summary;
    }

    /**
     * @brief 获取versionCode.
     * 
     * @return versionCode.
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * @brief 获取versionName.
     * 
     * @return versionName.
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * @brief 设置forceUpdate.
     * 
     * @param forceUpdate forceUpdate.
     */
    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * @brief 设置packageUrl.
     * 
     * @param packageUrl packageUrl.
     */
    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    /**
     * @brief 设置size.
     * 
     * @param size size.
     */
    public void setSize(long size) {
        this.size = size;
    }

    /**
     * @brief 设置summary.
     * 
     * @param summary summary.
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * @brief 设置versionCode.
     * 
     * @param versionCode versionCode.
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * @brief 设置versionName.
     * 
     * @param versionName versionName.
     */
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

}
