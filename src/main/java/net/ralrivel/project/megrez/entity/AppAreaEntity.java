/*
 * Read-only area record holding an id and a name, with getters but no setters.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 省市县地区
 */
public class AppAreaEntity extends CommonEntity {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
