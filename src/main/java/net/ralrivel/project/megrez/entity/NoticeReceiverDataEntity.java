/*
 * Groups the receivers a notice can target into three lists under CommonEntity: organisations,
 * teams and individual users. Each list is stored and returned as the given reference, with no
 * copy and no empty default, so a list never set stays null.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class NoticeReceiverDataEntity extends CommonEntity{

	private List<NoticeReceiverOrgsEntity> orgaList;
	private List<NoticeReceiverTeamsEntity> teamList;
	private List<NoticeReceiverUsersEntity> userList;
	
	public List<NoticeReceiverOrgsEntity> getOrgaList() {
		return orgaList;
	}
	public List<NoticeReceiverTeamsEntity> getTeamList() {
		return teamList;
	}
	public List<NoticeReceiverUsersEntity> getUserList() {
		return userList;
	}
	public void setOrgaList(List<NoticeReceiverOrgsEntity> orgaList) {
		this.orgaList = orgaList;
	}
	public void setTeamList(List<NoticeReceiverTeamsEntity> teamList) {
		this.teamList = teamList;
	}
	public void setUserList(List<NoticeReceiverUsersEntity> userList) {
		this.userList = userList;
	}

	

	
}
