/*
 * Holds a user's exam booking on top of CommonEntity: the batch code, exam date, place name, and
 * the list of room and seat records.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class MyExamEntity extends CommonEntity {
    /**
     * examBatchCode:预约主键
     * examDate:考试时间
     * examPlaceName:考试地点
     * examRoomList:座位信息
     */

    private String examBatchCode;
    /**
     * examDate is text, so ordering exams by date needs parsing unless the text format happens to
     * sort correctly as a string.
     */
    private String examDate;
    private String examPlaceName;
    /**
     * Stored by reference and null until set, so code that iterates it should guard against null.
     */
    private List<ExamRoomListEntity> examRoomList;

    public String getExamBatchCode() {
        return examBatchCode;
    }

    public String getExamDate() {
        return examDate;
    }

    public String getExamPlaceName() {
        return examPlaceName;
    }

    public List<ExamRoomListEntity> getExamRoomList() {
        return examRoomList;
    }

    public void setExamBatchCode(String examBatchCode) {
        this.examBatchCode = examBatchCode;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public void setExamPlaceName(String examPlaceName) {
        this.examPlaceName = examPlaceName;
    }

    public void setExamRoomList(List<ExamRoomListEntity> examRoomList) {
        this.examRoomList = examRoomList;
    }
}
