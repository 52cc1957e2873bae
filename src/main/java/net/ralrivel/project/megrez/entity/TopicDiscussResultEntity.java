/*
 * Wraps one list of TopicDiscussEntity results in a CommonEntity, with a getter and setter that
 * pass the list through unchanged.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/***********************************************************************
 * 老师学辅导课程讨论Result
 ***********************************************************************/
public class TopicDiscussResultEntity extends CommonEntity {
    /**
     * Stays null until the setter runs; the getter returns the same list object, so edits made
     * through it change this entity.
     */
    private List<TopicDiscussEntity> tutorCourseVersionDiscussResultList;
    /**
     * @return the tutorCourseVersionDiscussResultList
     */
    public List<TopicDiscussEntity> getTutorCourseVersionDiscussResultList() {
        return tutorCourseVersionDiscussResultList;
    }
    /**
     * @param tutorCourseVersionDiscussResultList the tutorCourseVersionDiscussResultList to set
     */
    public void setTutorCourseVersionDiscussResultList(List<TopicDiscussEntity> tutorCourseVersionDiscussResultList) {
        this.tutorCourseVersionDiscussResultList = tutorCourseVersionDiscussResultList;
    }
    

}
