/*
 * Describes one TS file of a video on local storage: its name, byte size, path, and the video,
 * user, course version and resource it belongs to, plus a download state. It is Serializable and
 * does not extend CommonEntity, so it can be written out as a whole; every field is a plain
 * get/set pair with no checks.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

public class StudyVideoTSEntity implements Serializable{

    private String tsName; //TS文件的名称
    /**
     * A long rather than an int, so sizes past 2,147,483,647 bytes (about 2 GB) still fit.
     */
    private long tsSize; //TS文件的大小（字节）
    private String tsLocalFullPath; //TS文件的本地路径
    private String videoId; //视频ID
    private String userId; //用户ID
    private String courseVersionId; //课程版本ID
    private String resourceId; //资源ID
    /**
     * An int code whose values are chosen by callers; a new object starts at 0 until
     * setDownloadState is called.
     */
    private int downloadState; //下载状态

    public String getCourseVersionId() {
        return courseVersionId;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getTsLocalFullPath() {
        return tsLocalFullPath;
    }

    public String getTsName() {
        return tsName;
    }

    public long getTsSize() {
        return tsSize;
    }

    public String getUserId() {
        return userId;
    }



    public String getVideoId() {
        return videoId;
    }

    public void setCourseVersionId(String courseVersionId) {
        this.courseVersionId = courseVersionId;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setTsLocalFullPath(String tsLocalFullPath) {
        this.tsLocalFullPath = tsLocalFullPath;
    }

    public void setTsName(String tsName) {
        this.tsName = tsName;
    }

    public void setTsSize(long tsSize) {
        this.tsSize = tsSize;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }



    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

}
