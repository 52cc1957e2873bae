/*
 * Bundles a Hyphenate chat EMGroup object with group details held in separate fields: group id,
 * member count, open state, and team id and name. Nothing links these fields. groupId and
 * memberCount are not read from the EMGroup, so they can drift from it unless callers set them
 * together.
 */
package net.ralrivel.project.megrez.entity;

import com.hyphenate.chat.EMGroup;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class GroupDataEntity extends CommonEntity {
    private EMGroup group;
    private String groupId;
    /**
     * These primitive ints default to 0 until set, so an unset count or state reads as 0 rather
     * than null.
     */
    private int memberCount;
    private int openState;
    private String teamId;
    private String teamName;


    public EMGroup getGroup() {
        return group;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getOpenState() {
        return openState;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setGroup(EMGroup group) {
        this.group = group;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setOpenState(int openState) {
        this.openState = openState;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }
}
