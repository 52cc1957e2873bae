/*
 * Describes one bookable exam session: course resource, session and batch identifiers, date and
 * time text, exam type, remark, student and station ids, and booking state. All values are
 * read-only. The string fields read null when absent, while isCheck, the only int, reads 0.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 可预约的考试场次
 */
public class ExamArrangeListEntity extends CommonEntity {

    private String courseResourceID;
    private String courseResourceName;
    private String examBoutID;
    private String examBoutName;
    private String examBatchID;
    /**
     * Date and date-time are kept as separate raw strings. No parsing happens here, so comparing
     * sessions by time has to be done by the caller.
     */
    private String examDate;
    private String examDateTime;
    /**
     * Held as a String, so comparing it with ExamTypeEnum must use the enum value's string form.
     */
    private String examType; // ExamTypeEnum 的值
    private String remark;
    private String studentID;
    private String stationID;
    private int isCheck; // 预约状态，SubscribeStateEnum

    public String getCourseResourceID() {
        return courseResourceID;
    }

    public String getCourseResourceName() {
        return courseResourceName;
    }

    public String getExamBoutID() {
        return examBoutID;
    }

    public String getExamBoutName() {
        return examBoutName;
    }

    public String getExamBatchID() {
        return examBatchID;
    }

    public String getExamDate() {
        return examDate;
    }

    public String getExamDateTime() {
        return examDateTime;
    }

    public String getExamType() {
        return examType;
    }

    public String getRemark() {
        return remark;
    }

    public String getStudentID() {
        return studentID;
    }

    public String getStationID() {
        return stationID;
    }

    public int getIsCheck() {
        return isCheck;
    }
}
