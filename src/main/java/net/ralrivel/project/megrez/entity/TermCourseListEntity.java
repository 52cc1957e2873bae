/*
 * Pairs one term's name with the list of course info entries for that term; both are plain fields
 * with getters and setters.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;
import java.util.List;

/**************************************************************************************
 * 个人中心个人成绩信息
 **************************************************************************************/
public class TermCourseListEntity  implements Serializable{
    /**
     * Fixing serialVersionUID at 1 keeps serialized copies readable after compatible edits to the
     * class; changing it makes old serialized data fail to load with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String termName;
    private List<CourseInfoEntity> courseInfoList;
    /**
     * @return the courseInfoList
     */
    public List<CourseInfoEntity> getCourseInfoList() {
        return courseInfoList;
    }
    /**
     * @return the termName
     */
    public String getTermName() {
        return termName;
    }
    /**
     * @param courseInfoList the courseInfoList to set
     */
    public void setCourseInfoList(List<CourseInfoEntity> courseInfoList) {
        this.courseInfoList = courseInfoList;
    }
    /**
     * @param termName the termName to set
     */
    public void setTermName(String termName) {
        this.termName = termName;
    }
    
}
