/*
 * Wraps a single list of receiver users under CommonEntity; the list is stored and returned as the
 * given reference.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class NoticeReceiverUsersDataEntity extends CommonEntity{
	private List<NoticeReceiverUsersEntity> userList;

	public List<NoticeReceiverUsersEntity> getUserList() {
		return userList;
	}

	public void setUserList(List<NoticeReceiverUsersEntity> userList) {
		this.userList = userList;
	}
	
	

}
