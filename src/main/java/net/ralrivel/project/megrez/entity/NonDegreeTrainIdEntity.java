/*
 * Describes one non-degree training project: batch, project, train and user-project ids, a name, a
 * study flag, and two int fields for choose mode and virtual status. It matches
 * HomeworkTrainEntity field for field with two differences. Choose mode is named chooseTyp here
 * and chooseType there, and chooseTyp and isVirtual are ints here rather than Strings.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class NonDegreeTrainIdEntity extends CommonEntity {
    private String batchId;
    private String canStudy;
    /**
     * As an int, chooseTyp reads 0 when unset, which is also the documented manual mode. An absent
     * value therefore cannot be told apart from a real 0.
     */
    private int chooseTyp;//选课方式 0手动  1自动
    private int isVirtual;//是否是虚拟项目

    private String name;
    private String projectId;
    private String trainId;
    private String userProjectId;

    public String getBatchId() {
        return batchId;
    }

    public String getCanStudy() {
        return canStudy;
    }

    public int getChooseTyp() {
        return chooseTyp;
    }

    public int getIsVirtual() {
        return isVirtual;
    }

    public String getName() {
        return name;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getTrainId() {
        return trainId;
    }

    public String getUserProjectId() {
        return userProjectId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setCanStudy(String canStudy) {
        this.canStudy = canStudy;
    }

    public void setChooseTyp(int chooseTyp) {
        this.chooseTyp = chooseTyp;
    }

    public void setIsVirtual(int isVirtual) {
        this.isVirtual = isVirtual;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }

    public void setUserProjectId(String userProjectId) {
        this.userProjectId = userProjectId;
    }
}
