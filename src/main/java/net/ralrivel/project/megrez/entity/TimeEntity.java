/*
 * Records one study time entry: a time, a duration, a subject and a list of subject entities, all
 * strings except the list, built through one constructor and then adjustable by setters.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;
import java.util.List;

/***********************************************************************
 * 学习时间实体类
 ***********************************************************************/
public class TimeEntity implements Serializable {
    private String time;//执行时间
    /**
     * Held as a String like time, so any units or format are whatever the caller supplies.
     */
    private String times;//学习时长
    private String subject;  //主题
    private List<SubjectEntity> subjectList;

    /**
     * The only constructor needs all four values; subjectList is kept by reference, not copied.
     */
    public TimeEntity(String time,String times, String subject, List<SubjectEntity> subjectList) {
        this.time = time;
        this.times = times;
        this.subject = subject;
        this.subjectList = subjectList;
    }

    public String getSubject() {
        return subject;
    }

    public List<SubjectEntity> getSubjectList() {
        return subjectList;
    }

    public String getTime() {
        return time;
    }

    public String getTimes() {
        return times;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSubjectList(List<SubjectEntity> subjectList) {
        this.subjectList = subjectList;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimes(String times) {
        this.times = times;
    }


}
