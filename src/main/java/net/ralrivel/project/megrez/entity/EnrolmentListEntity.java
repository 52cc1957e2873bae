/*
 * Gives one batch's name with its admission and registration counts. The counts are strings, so
 * any arithmetic or chart scaling needs parsing first.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 各批次的报名、录取人数
 */
public class EnrolmentListEntity extends CommonEntity {

    private String batchName;
    private String entryCount; // 录取
    private String registerCount; // 报名

    public String getBatchName() {
        return batchName;
    }

    public String getEntryCount() {
        return entryCount;
    }

    public String getRegisterCount() {
        return registerCount;
    }
}
