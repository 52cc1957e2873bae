/*
 * Groups three lists, of organisations, teams and User objects, into one CommonEntity result; each
 * list is stored and returned by reference with no copying or null checks.
 */
package net.ralrivel.project.megrez.entity;

import com.easemob.chatuidemo.domain.User;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class StudyTeamEntity extends CommonEntity {


    private List<OrgEntity> orgaList;//机构列表
    private List<AppTeamEntity> teamList;//团队列表
    /**
     * User comes from a separate domain package, unlike the other two element types, which sit in
     * this entity package.
     */
    private List<User> userList;//用户列表

    public List<OrgEntity> getOrgaList() {
        return orgaList;
    }

    public List<AppTeamEntity> getTeamList() {
        return teamList;
    }

    public List<User> getUserList() {
        return userList;
    }

    public void setOrgaList(List<OrgEntity> orgaList) {
        this.orgaList = orgaList;
    }

    public void setTeamList(List<AppTeamEntity> teamList) {
        this.teamList = teamList;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }



}
