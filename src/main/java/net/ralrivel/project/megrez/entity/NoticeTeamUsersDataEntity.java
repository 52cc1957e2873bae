/*
 * Carries one list of NoticeReceiverUsersEntity records through a plain getter and setter; the
 * list stays null until setTeamUserList is called.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 班级成员实体
 */

public class NoticeTeamUsersDataEntity extends CommonEntity {


  private List<NoticeReceiverUsersEntity> teamUserList;

    public List<NoticeReceiverUsersEntity> getTeamUserList() {
        return teamUserList;
    }

    public void setTeamUserList(List<NoticeReceiverUsersEntity> teamUserList) {
        this.teamUserList = teamUserList;
    }
}
