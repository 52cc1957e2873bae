/*
 * Wraps the output of an exam result query as a list of per-course entries. The list stays null if
 * never populated.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 考试成绩查询结果
 */
public class ExamQueryListEntity extends CommonEntity {

    private List<ExamQueryEntity> dataList;

    public List<ExamQueryEntity> getDataList() {
        return dataList;
    }
}
