/*
 * Pairs a count with a list of TeacherTutorCourses on top of CommitEntity; values are stored and
 * returned as given.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

/**************************************************************************************
 *老师辅导课程有关实体
 **************************************************************************************/
public class TutorCourseEntity extends CommitEntity {
    /**
     * The count is a String and is not derived from the list, so it may differ from
     * teacherTutorCourses.size().
     */
    private String count;
    private List<TeacherTutorCourses> teacherTutorCourses;
    
    public String getCount() {
        return count;
    }
    public List<TeacherTutorCourses> getTeacherTutorCourses() {
        return teacherTutorCourses;
    }
    public void setCount(String count) {
        this.count = count;
    }
    public void setTeacherTutorCourses(List<TeacherTutorCourses> teacherTutorCourses) {
        this.teacherTutorCourses = teacherTutorCourses;
    }

    

}
