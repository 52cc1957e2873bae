/*
 * Describes one exam room assignment: place address, course, session name, date, combined
 * start-and-end time text, classroom, seat number, exam type and remark. Every field is a
 * read-only string.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 考场安排
 */
public class ExamRoomListEntity extends CommonEntity {

    private String examPlaceAddress;
    private String courseResourceName;
    private String examBoutName;
    private String examDate;
    /**
     * Start and end arrive as one string, so separating them depends on the format the source
     * uses.
     */
    private String examStartAndEndTime;
    private String classRoomName;
    /**
     * A string rather than a number, so a seat label can hold non-digit characters.
     */
    private String seatNo;
    private String examType; // ExamTypeEnum 的值
    private String remark;

    public String getExamPlaceAddress() {
        return examPlaceAddress;
    }

    public String getCourseResourceName() {
        return courseResourceName;
    }

    public String getExamBoutName() {
        return examBoutName;
    }

    public String getExamDate() {
        return examDate;
    }

    public String getExamStartAndEndTime() {
        return examStartAndEndTime;
    }

    public String getClassRoomName() {
        return classRoomName;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public String getExamType() {
        return examType;
    }

    public String getRemark() {
        return remark;
    }
}
