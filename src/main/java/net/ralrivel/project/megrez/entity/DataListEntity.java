/*
 * Reserved exams for one exam date: examDate as text and boutList of BoutListEntity entries, both
 * read-only.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 已预约考试（按考试日期分组）
 */
public class DataListEntity extends CommonEntity {

    private String examDate;
    private List<BoutListEntity> boutList;

    public String getExamDate() {
        return examDate;
    }

    public List<BoutListEntity> getBoutList() {
        return boutList;
    }
}
