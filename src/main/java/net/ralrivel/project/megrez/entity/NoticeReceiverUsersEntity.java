/*
 * Describes one user who can receive a notice: ids and names, avatar and an int check state.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

public class NoticeReceiverUsersEntity implements Serializable{
	
	private String userId;
	private String userName;
	private String nickName;
	private String realName;
	private String avatar;
	/**
	 * Stored exactly as given, 0 included. Unlike NoticeChooseReceiverEntity, no value is remapped
	 * on read or write, so a field never set reads as 0.
	 */
	private int isChecked;
	
	public String getAvatar() {
		return avatar;
	}
	public int getIsChecked() {
		return isChecked;
	}
	public String getNickName() {
		return nickName;
	}
	public String getRealName() {
		return realName;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setIsChecked(int isChecked) {
		this.isChecked = isChecked;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	
}
