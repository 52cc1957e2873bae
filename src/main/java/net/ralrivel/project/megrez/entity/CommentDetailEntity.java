/*
 * Models one homework submission together with its teacher comments. It holds identifiers for the
 * training, project, batch, activity, course and student, the submitted text and attachments, a
 * score, grade levels, and the history of teacher grades. Most members store and return their
 * field unchanged. The two submission-count getters are different: they compute their result from
 * teacherGradeList on every call, and they do not read the commentSubmitTimes and submitTimes
 * fields, which have no setters.
 */
package net.ralrivel.project.megrez.entity;

import java.util.Date;
import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * FileName: CommentDetailEntity.java
 * Description:评论实体
 */
public class CommentDetailEntity extends CommonEntity {
    
    private String           activityId;
    private String           batchId;
    private String           commentContent;
    /**
     * Not read by getCommentSubmitTimes, which derives its value from teacherGradeList instead.
     */
    private int              commentSubmitTimes;
    private Date             commentTime;
    private String           courseActivityId;
    private String           courseVersionId;
    /** 等级类型. */
    private List<GradeLevelEntity>      gradeLevelForApp;
    /**
     * Stored as an int flag rather than a boolean; this class gives no meaning to particular
     * values.
     */
    private int              hasNext;
    private String           homeAddress;
    private String           homeworkId;
    private String           homeworkName;
    private String           projectId;
    /**
     * Kept as a String, unlike the int score in CommentHistoryEntity, so whatever text is supplied
     * is kept as is.
     */
    private String           score;
    /** 批改类型. */
    private int              scoreType;
    private String           studentId;
    private String           studentName;
    private Date             submitTime;
    /**
     * Not read by getSubmitTimes, which counts from teacherGradeList instead.
     */
    private int              submitTimes;
    /** 老师批阅历史记录. */
    private List<TeacherGradeTexts> teacherGradeList;
    private String           textContent;
    private String           trainId;
    
    /** 附件数据. */
    private List<UserTextAccessorys> userTextAccessoryForApp;
    
    public String getActivityId() {
        return activityId;
    }
    
    public String getBatchId() {
        return batchId;
    }
    
    public String getCommentContent() {
        return commentContent;
    }
    
    /**
     * 返回 commentSubmitTimes.
     * 
     * @return commentSubmitTimes.
     */
    public int getCommentSubmitTimes() {
        // Counts the teacher grade records. A null or empty list gives 0, and a list of three
        // records gives 3.
        if (teacherGradeList == null || teacherGradeList.isEmpty())
            return 0;
        return teacherGradeList.size();
    }
    
    public Date getCommentTime() {
        return commentTime;
    }
    
    public String getCourseActivityId() {
        return courseActivityId;
    }
    
    public String getCourseVersionId() {
        return courseVersionId;
    }
    
    public List<GradeLevelEntity> getGradeLevelForApp() {
        return gradeLevelForApp;
    }
    
    public int getHasNext() {
        return hasNext;
    }
    
    public String getHomeAddress() {
        return homeAddress;
    }
    
    public String getHomeworkId() {
        return homeworkId;
    }
    
    public String getHomeworkName() {
        return homeworkName;
    }
    
    public String getProjectId() {
        return projectId;
    }
    
    public String getScore() {
        return score;
    }
    
    /**
     * 返回 scoreType.
     * 
     * @return scoreType.
     */
    public int getScoreType() {
        return scoreType;
    }
    
    public String getStudentId() {
        return studentId;
    }
    
    public String getStudentName() {
        return studentName;
    }
    
    public Date getSubmitTime() {
        return submitTime;
    }
    
    /**
     * 返回 submitTimes.
     * 
     * @return submitTimes.
     */
    public int getSubmitTimes() {
        // Counts one more submission than there are grade records: a null or empty list gives 1,
        // and three records give 4. The result is therefore always exactly one more than
        // getCommentSubmitTimes for the same list.
        if (teacherGradeList == null || teacherGradeList.isEmpty())
            return 1;
        return teacherGradeList.size() + 1;
    }
    
    /**
     * 返回 teacherGradeList.
     * 
     * @return teacherGradeList.
     */
    public List<TeacherGradeTexts> getTeacherGradeList() {
        return teacherGradeList;
    }
    
    public String getTextContent() {
        return textContent;
    }
    
    public String getTrainId() {
        return trainId;
    }
    
    /**
     * 返回 userTextAccessoryForApp.
     * 
     * @return userTextAccessoryForApp.
     */
    public List<UserTextAccessorys> getUserTextAccessoryForApp() {
        return userTextAccessoryForApp;
    }
    
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
    
    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }
    
    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }
    
    public void setCommentTime(Date commentTime) {
        this.commentTime = commentTime;
    }
    
    public void setCourseActivityId(String courseActivityId) {
        this.courseActivityId = courseActivityId;
    }
    
    public void setCourseVersionId(String courseVersionId) {
        this.courseVersionId = courseVersionId;
    }
    
    public void setGradeLevelForApp(List<GradeLevelEntity> gradeLevelForApp) {
        this.gradeLevelForApp = gradeLevelForApp;
    }
    
    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }
    
    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }
    
    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }
    
    public void setHomeworkName(String homeworkName) {
        this.homeworkName = homeworkName;
    }
    
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
    
    public void setScore(String score) {
        this.score = score;
    }
    
    public void setScoreType(int scoreType) {
        this.scoreType = scoreType;
    }
    
    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
    
    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }
    
    public void setSubmitTime(Date submitTime) {
        this.submitTime = submitTime;
    }
    
    /**
     * @param teacherGradeList  teacherGradeList.
     */
    public void setTeacherGradeList(List<TeacherGradeTexts> teacherGradeList) {
        // Replacing this list changes what getCommentSubmitTimes and getSubmitTimes report,
        // because both compute their result from it on each call.
        this.teacherGradeList = teacherGradeList;
    }
    
    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }
    
    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }
    
    /**
     * @param userTextAccessoryForApp  userTextAccessoryForApp.
     */
    public void setUserTextAccessoryForApp(List<UserTextAccessorys> userTextAccessoryForApp) {
        this.userTextAccessoryForApp = userTextAccessoryForApp;
    }
    
}
