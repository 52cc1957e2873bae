/*
 * Describes one training project that a homework belongs to: batch, project, train and
 * user-project ids, a name, and three flag fields. All eight fields are Strings here. In
 * NonDegreeTrainIdEntity, chooseTyp and isVirtual are ints, so values must be converted when
 * copied from one class to the other.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class HomeworkTrainEntity extends CommonEntity {
    private String batchId;
    /**
     * canStudy, chooseType and isVirtual are flags held as text. Compare them by value with
     * equals, and expect null when the source left them out.
     */
    private String canStudy;
    private String chooseType;
    private String isVirtual;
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

    public String getChooseType() {
        return chooseType;
    }

    public String getIsVirtual() {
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

    public void setChooseType(String chooseType) {
        this.chooseType = chooseType;
    }

    public void setIsVirtual(String isVirtual) {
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
