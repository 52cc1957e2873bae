/*
 * Pairs the current project object with a count of unstarted projects, on top of CommonEntity.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class NonDegreeDataEntity extends CommonEntity {
    /**
     * unStartProject: 未开始项目数  非学位课程才有
     */
    private CurrentProjectEntity currentProject;
    /**
     * The count is a String, so numeric use needs parsing, and it is null when the value was
     * absent.
     */
    private String unStartProject;

    public CurrentProjectEntity getCurrentProject() {
        return currentProject;
    }

    public String getUnStartProject() {
        return unStartProject;
    }

    public void setCurrentProject(CurrentProjectEntity currentProject) {
        this.currentProject = currentProject;
    }

    public void setUnStartProject(String unStartProject) {
        this.unStartProject = unStartProject;
    }
}
