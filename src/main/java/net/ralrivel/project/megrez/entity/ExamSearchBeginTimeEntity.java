/*
 * Holds when exam room lookup opens for a batch: the batch code, the opening time as text, and a
 * state flag.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 考场查询开放时间
 */
public class ExamSearchBeginTimeEntity extends CommonEntity {

    private String examBatchCode;
    private String examSearchBeginTime;
    /**
     * Compared as text, so check it against the string form rather than an int.
     */
    private String state; // 1-已开放

    public String getExamBatchCode() {
        return examBatchCode;
    }

    public String getExamSearchBeginTime() {
        return examSearchBeginTime;
    }

    public String getState() {
        return state;
    }
}
