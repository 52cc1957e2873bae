/*
 * Builds a tree of teams: each node holds a code, a name and a member count plus a list of child
 * nodes of the same type, so a whole hierarchy nests inside one root.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

/**************************************************************************************
 * 团队机构团队团队对象
 **************************************************************************************/
public class TeamOrgEntity {
    private String code;
    private String teamName;
    private int teamMemberNum;
    /**
     * Children reuse this type, so nesting has no fixed depth; a node whose list was never set has
     * null here, and code walking the tree has to check for that before recursing.
     */
    private List<TeamOrgEntity> teamChildList;
    public String getCode() {
        return code;
    }
    public List<TeamOrgEntity> getTeamChildList() {
        return teamChildList;
    }
    public int getTeamMemberNum() {
        return teamMemberNum;
    }
    public String getTeamName() {
        return teamName;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setTeamChildList(List<TeamOrgEntity> teamChildList) {
        this.teamChildList = teamChildList;
    }
    public void setTeamMemberNum(int teamMemberNum) {
        this.teamMemberNum = teamMemberNum;
    }
    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }
    
   
    
}
