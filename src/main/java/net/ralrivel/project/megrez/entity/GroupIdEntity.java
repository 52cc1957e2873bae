/*
 * Lists the ids of the groups the user belongs to, as plain strings.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 用户所在群组
 */
public class GroupIdEntity extends CommonEntity {

    private List<String> groupIds;

    public List<String> getGroupIds() {
        return groupIds;
    }
}
