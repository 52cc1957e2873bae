package net.ralrivel.project.megrez.entity;

import com.easemob.chatuidemo.domain.User;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 用户基本信息、用户的团队列表接收实体
 *
 */
public class UserInfoReciverEntity extends CommonEntity {


	private User        userInfo;
	private List<AppTeamEntity>    teamList;
	
	
	/**
	 * @return the teamList
	 */
	public List<AppTeamEntity> getTeamList() {
		return teamList;
	}
	/**
	 * @param teamList the teamList to set
	 */
	public void setTeamList(List<AppTeamEntity> teamList) {
		this.teamList = teamList;
	}
	/**
	 * @return the userInfo
	 */
	public User getUserInfo() {
		return userInfo;
	}
	/**
	 * @param userInfo the userInfo to set
	 */
	public void setUserInfo(User userInfo) {
		this.userInfo = userInfo;
	}	
	
	
}
