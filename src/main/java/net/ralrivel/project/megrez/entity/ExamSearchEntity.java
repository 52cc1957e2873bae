/*
 * Pairs a return code with the opening-time record for exam room lookup. The data field stays null
 * unless it is populated.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 考场查询开放时间的查询结果
 */
public class ExamSearchEntity extends CommonEntity {

    private String returnCode;
    private ExamSearchBeginTimeEntity data;

    public String getReturnCode() {
        return returnCode;
    }

    public ExamSearchBeginTimeEntity getData() {
        return data;
    }
}
