/*
 * Wraps one list of TutorCourseVersionHomeworkResultListEntity items on top of CommitEntity,
 * passing it through a single getter and setter.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

/**************************************************************************************
 *老师辅导课程作业列表实体类Result
 **************************************************************************************/
public class TutorCourseHomeworkEntity extends CommitEntity {
    /**
     * Starts null; the setter stores the caller's list itself, so later changes the caller makes
     * to that list appear here too.
     */
    private List<TutorCourseVersionHomeworkResultListEntity> tutorCourseVersionHomeworkResultList;

    public List<TutorCourseVersionHomeworkResultListEntity> getTutorCourseVersionHomeworkResultList() {
        return tutorCourseVersionHomeworkResultList;
    }

    public void setTutorCourseVersionHomeworkResultList(
            List<TutorCourseVersionHomeworkResultListEntity> tutorCourseVersionHomeworkResultList) {
        this.tutorCourseVersionHomeworkResultList = tutorCourseVersionHomeworkResultList;
    }

    
}
