/*
 * Holds one online-test batch as an id and a display name, both read-only.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 在线测试的批次
 */
public class PatchEntity extends CommonEntity {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
