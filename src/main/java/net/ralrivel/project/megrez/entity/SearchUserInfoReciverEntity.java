/*
 * Pairs a String asynCode with a list of chat User objects; both are stored and returned by
 * reference without checks, so either stays null until its setter is called.
 */
package net.ralrivel.project.megrez.entity;

import com.easemob.chatuidemo.domain.User;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class SearchUserInfoReciverEntity extends CommonEntity{

private String asynCode;

private List<User> userList;

public String getAsynCode() {
	return asynCode;
}

public List<User> getUserList() {
	return userList;
}

public void setAsynCode(String asynCode) {
	this.asynCode = asynCode;
}

public void setUserList(List<User> userList) {
	this.userList = userList;
}




}
