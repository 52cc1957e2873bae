/*
 * Read-only record pairing an exam batch, given by id and display name, with a location string. It
 * has no setters.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 考试批次及考点
 */
public class BatchLocationEntity extends CommonEntity {

    private String batchId;
    private String batchName;
    private String location;

    public String getBatchId() {
        return batchId;
    }

    public String getBatchName() {
        return batchName;
    }

    public String getLocation() {
        return location;
    }
}
