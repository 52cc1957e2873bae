/*
 * Carries the student's exam bookings: a return code and message, the exam batch code, and a list
 * of DataListEntity rows. Every field is read-only, and the list stays null if never populated.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 我的预约
 */
public class ExamSubscribeEntity extends CommonEntity {

    private String returnCode;
    private String returnMessage;
    private String examBatchCode;
    private List<DataListEntity> dataList;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public String getExamBatchCode() {
        return examBatchCode;
    }

    public List<DataListEntity> getDataList() {
        return dataList;
    }
}
