package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class StudyGroupDetailDataEntity extends CommonEntity{

    private List<StudyGroupDetailUserEntity> managerList;//管理员列表
    private List<StudyGroupDetailUserEntity> studentList;//学生列表

    /**
     * @return the managerList
     */
    public List<StudyGroupDetailUserEntity> getManagerList() {
        return managerList;
    }

    /**
     * @return the studentList
     */
    public List<StudyGroupDetailUserEntity> getStudentList() {
        return studentList;
    }

    /**
     * @param managerList the managerList to set
     */
    public void setManagerList(List<StudyGroupDetailUserEntity> managerList) {
        this.managerList = managerList;
    }


    /**
     * @param studentList the studentList to set
     */
    public void setStudentList(List<StudyGroupDetailUserEntity> studentList) {
        this.studentList = studentList;
    }


}
