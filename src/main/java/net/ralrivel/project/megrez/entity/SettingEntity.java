/*
 * Holds one user's privacy switches as int fields, plus the String userId they belong to, all
 * behind plain getters and setters. The ints are not range-checked, so any value a caller or
 * parser supplies is kept, and a switch that was never set reads 0.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/** 设置隐私实体类*/
public class SettingEntity extends CommonEntity{
	
	/**
	 * These switches are ints rather than booleans, so what each value means is decided by the
	 * code that fills and reads them, not by this class.
	 */
	private int addMeNeedVerify;//是否需要验证
	private int seeMyChatGroup;//是否共享聊天组
	private int seeMyInfo;//是否保存到通讯录
	private int seeMySns;//是否经常访问
	private int seeMySnsMsg;//是否向我推荐
	private String userId;//乐聊用户ID
	
	public int getAddMeNeedVerify() {
		return addMeNeedVerify;
	}
	public int getSeeMyChatGroup() {
		return seeMyChatGroup;
	}
	public int getSeeMyInfo() {
		return seeMyInfo;
	}
	public int getSeeMySns() {
		return seeMySns;
	}
	public int getSeeMySnsMsg() {
		return seeMySnsMsg;
	}
	public String getUserId() {
		return userId;
	}
	
	public void setAddMeNeedVerify(int addMeNeedVerify) {
		this.addMeNeedVerify = addMeNeedVerify;
	}
	public void setSeeMyChatGroup(int seeMyChatGroup) {
		this.seeMyChatGroup = seeMyChatGroup;
	}
	public void setSeeMyInfo(int seeMyInfo) {
		this.seeMyInfo = seeMyInfo;
	}
	public void setSeeMySns(int seeMySns) {
		this.seeMySns = seeMySns;
	}
	public void setSeeMySnsMsg(int seeMySnsMsg) {
		this.seeMySnsMsg = seeMySnsMsg;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	

}
