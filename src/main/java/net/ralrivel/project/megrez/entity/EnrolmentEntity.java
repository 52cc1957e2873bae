/*
 * Holds enrolment statistics as two lists: per-batch registration and admission counts, and the
 * chart's axis intervals. Both are read-only and stay null if never populated.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 招生统计
 */
public class EnrolmentEntity extends CommonEntity {

    private List<EnrolmentListEntity> batchList;
    private List<IntervalListEntity> intervalList;

    public List<EnrolmentListEntity> getBatchList() {
        return batchList;
    }

    public List<IntervalListEntity> getIntervalList() {
        return intervalList;
    }
}
