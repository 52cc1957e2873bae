/*
 * Wraps a response whose payload is a list of area records. The list is stored and returned as the
 * same reference, and it stays null until it is set.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * FileName: AppAreaDataEntity.java
 * Description:接口返回包装实体
 */
public class AppAreaDataEntity extends CommonEntity {
    
    private List<AppAreaEntity> areaList;
    
    public List<AppAreaEntity> getAreaList() {
        return areaList;
    }
    
    public void setAreaList(List<AppAreaEntity> areaList) {
        this.areaList = areaList;
    }
    
}
