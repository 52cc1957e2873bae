/*
 * Mutable in-memory form of one cached course video. Its names, paths, ids, download states,
 * segment count, train id and target type share names with the study_course columns. It adds
 * display-only state: cacheState, a formatted size and a checked flag. Each field has a plain
 * getter and setter with no validation.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 本地缓存的课程视频（知识点）
 */
public class CourseCacheEntity extends CommonEntity {

    private String videoName;
    private String videoPath;
    private String videoUrl;
    private String localPath;
    private String courseName;
    /**
     * Together with videoId and courseVersionId, this matches three of the four columns in
     * study_course's unique key. The fourth, user_id, is not carried by this entity.
     */
    private String resourceId;
    private String videoId;
    private String courseVersionId;
    /**
     * If loaded from study_course, whose download_state default is 0, a fresh row falls outside
     * DownloadStateEnum's 1 to 5, and DownloadStateEnum.fromValue returns null for it. The same
     * holds for m3u8DownloadState.
     */
    private int downloadState;
    private int m3u8DownloadState;
    /**
     * Segment count. study_video_ts stores one row per segment under the same keys plus ts_name.
     */
    private int tsCount;
    private int cacheState; // 缓存状态，DownloadStateEnum
    private String size; // 已下载大小（格式化后）
    private String trainId;
    private int targetType;
    /**
     * Display selection flag. Its setter is named setIsChecked, not setChecked, which matters to
     * any bean-style binding.
     */
    private boolean isChecked;

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getCourseVersionId() {
        return courseVersionId;
    }

    public void setCourseVersionId(String courseVersionId) {
        this.courseVersionId = courseVersionId;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getM3u8DownloadState() {
        return m3u8DownloadState;
    }

    public void setM3u8DownloadState(int m3u8DownloadState) {
        this.m3u8DownloadState = m3u8DownloadState;
    }

    public int getTsCount() {
        return tsCount;
    }

    public void setTsCount(int tsCount) {
        this.tsCount = tsCount;
    }

    public int getCacheState() {
        return cacheState;
    }

    public void setCacheState(int cacheState) {
        this.cacheState = cacheState;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTrainId() {
        return trainId;
    }

    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
