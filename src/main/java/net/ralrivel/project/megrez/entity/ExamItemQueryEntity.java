/*
 * Holds one detail row of an exam result: the batch code, a sub-grade label and a remark, all as
 * read-only strings.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 考试成绩明细
 */
public class ExamItemQueryEntity extends CommonEntity {

    private String batchCode;
    private String subGradeLabel;
    private String remark;

    public String getBatchCode() {
        return batchCode;
    }

    public String getSubGradeLabel() {
        return subGradeLabel;
    }

    public String getRemark() {
        return remark;
    }
}
