/*
 * Groups a user's homework context on top of CommonEntity: the course version, upload address,
 * batch id, user id and the list of that user's homework items.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class HomeworkEntity extends CommonEntity {
    /**
     * courseVersionId: 版本ID
     * fileAddress: 上传地址
     * trainId: 批次号
     * userId: 自己id
     */
    private String courseVersionId;
    /**
     * Stored as a plain String, with no URL or path checks.
     */
    private String fileAddress;
    private String trainId;

    /**
     * The list is stored by reference, so changes made to it after setUserHomeWrokList show
     * through getUserHomeWrokList. It is null until set.
     */
    private List<UserHomeWrokListEntity> userHomeWrokList;
    private String userId;

    public String getCourseVersionId() {
        return courseVersionId;
    }

    public String getFileAddress() {
        return fileAddress;
    }

    public String getTrainId() {
        return trainId;
    }

    public List<UserHomeWrokListEntity> getUserHomeWrokList() {
        return userHomeWrokList;
    }

    public String getUserId() {
        return userId;
    }

    public void setCourseVersionId(String courseVersionId) {
        this.courseVersionId = courseVersionId;
    }

    public void setFileAddress(String fileAddress) {
        this.fileAddress = fileAddress;
    }

    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }

    public void setUserHomeWrokList(List<UserHomeWrokListEntity> userHomeWrokList) {
        this.userHomeWrokList = userHomeWrokList;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
