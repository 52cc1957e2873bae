/*
 * Holds the data from an app-update check: a force flag, the package URL, its size, the release
 * summary, a numeric version code and a display version name. Each value is set through its setter
 * and read back through its getter, with no checks or conversion.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * FileName: ApkVersionEntity.java
 * Description:版本信息获取实体
 */
public class ApkVersionEntity extends CommonEntity {
    
    /**
     * Kept as an Integer rather than an int, so it stays null when unset instead of reading as 0.
     */
    private Integer forceUpdate;
    private String packageUrl;
    private Long size;
    private String summary;
    /**
     * A primitive, so it reads as 0 when never set, unlike the boxed forceUpdate and size fields.
     */
    private int versionCode;
    private String versionName;
    
    public Integer getForceUpdate() {
        return forceUpdate;
    }
    
    public String getPackageUrl() {
        return packageUrl;
    }
    
    public Long getSize() {
        return size;
    }
    
    public String getSummary() {
        return summary;
    }
    
    public int getVersionCode() {
        return versionCode;
    }
    
    public String getVersionName() {
        return versionName;
    }
    
    public void setForceUpdate(Integer forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
    
    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }
    
    public void setSize(Long size) {
        this.size = size;
    }
    
    public void setSummary(String summary) {
        this.summary = summary;
    }
    
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
    
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
