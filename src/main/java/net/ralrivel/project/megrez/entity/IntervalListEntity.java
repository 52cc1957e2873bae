/*
 * Holds one chart axis interval as an int, which reads 0 when absent.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 统计图的刻度区间
 */
public class IntervalListEntity extends CommonEntity {

    private int interval;

    public int getInterval() {
        return interval;
    }
}
