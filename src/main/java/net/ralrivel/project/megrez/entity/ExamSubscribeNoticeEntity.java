/*
 * Pairs a return code with the record of when exam booking opens, typed as
 * ExamSubscribeTimeEntity. The data field stays null unless it is populated.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 考试预约开放时间的查询结果
 */
public class ExamSubscribeNoticeEntity extends CommonEntity {

    private String returnCode;
    private ExamSubscribeTimeEntity data;

    public String getReturnCode() {
        return returnCode;
    }

    public ExamSubscribeTimeEntity getData() {
        return data;
    }
}
