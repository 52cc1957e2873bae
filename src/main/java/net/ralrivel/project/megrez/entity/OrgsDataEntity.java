/*
 * Groups the three result lists of an organisation picker, organisations, teams and people, each
 * with its own getter and setter; the lists are independent and any of them stays null until set.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 选择组织实体
 */

public class OrgsDataEntity extends CommonEntity {


    private List<OrgEntity> orgaList;
    private List<TeamEntity> teamList;
    private List<PeopleEntity> userList;

    public List<OrgEntity> getOrgaList() {
        return orgaList;
    }

    public List<TeamEntity> getTeamList() {
        return teamList;
    }

    public List<PeopleEntity> getUserList() {
        return userList;
    }

    public void setOrgaList(List<OrgEntity> orgaList) {
        this.orgaList = orgaList;
    }

    public void setTeamList(List<TeamEntity> teamList) {
        this.teamList = teamList;
    }

    public void setUserList(List<PeopleEntity> userList) {
        this.userList = userList;
    }
}
