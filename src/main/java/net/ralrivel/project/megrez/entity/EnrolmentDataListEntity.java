/*
 * Wraps one page of enrolment chart data as a list of per-batch counts. Unlike most entities here
 * it has a setter, so callers can assign the sublist themselves.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 招生统计图表的一页
 */
public class EnrolmentDataListEntity extends CommonEntity {

    private List<EnrolmentListEntity> subList;

    public List<EnrolmentListEntity> getSubList() {
        return subList;
    }

    public void setSubList(List<EnrolmentListEntity> subList) {
        this.subList = subList;
    }
}
