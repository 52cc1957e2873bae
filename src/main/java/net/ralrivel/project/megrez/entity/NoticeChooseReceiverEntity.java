/*
 * Represents one selectable receiver node for a notice, such as an organisation, class or person,
 * with tree links (isParent, parentId, parentOrgCode, orgCode), display data, a member count and
 * its check state. Identity rests on id alone through equals. The check state is normalised on
 * both write and read, so that 0, the int default for a field never set, becomes
 * BooleanEnum.False's value.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

import net.ralrivel.project.megrez.dictionary.BooleanEnum;

/**
 * 选择消息接收人
 */
@SuppressWarnings("serial")
public class NoticeChooseReceiverEntity implements Serializable{
	private String id; //机构id/班级id

	private String noticeId;
		private int isParent;
		private String parentId;
		private String parentOrgCode;
		private String orgCode;
		private String name;

		private int userCount;
		private int isChecked;//是否选中
		/**
		 * Starts true, so a node stays available unless setIsAvailable(false) is called.
		 */
		private boolean isAvailable = true;//是否可用（是：true、否：false）
		private int ImgId;
		
		private String imgUrl;
	private int isHalfChecked;//是否半选中
	private String realName;//真实姓名
	private int receiveType;//接收类型-用于传给服务端的接收对象的类型
	private String createUser;
	private String targetId;//原table主键（机构id、班级id、教师id）

		/**
		 * Two nodes are equal when their ids match, whatever their name, check state or parent.
		 * This object's id must be non-null because equals is called on it; a null id on the other
		 * side compares unequal.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null ) return false;
			if(o instanceof NoticeChooseReceiverEntity){
				NoticeChooseReceiverEntity resoureceFileEntity = (NoticeChooseReceiverEntity)o;
				if(!getId().equals(resoureceFileEntity.getId())){
					return false;
				}
				return true;
			}
			return false;
		}

	public String getCreateUser() {
		return createUser;
	}

	public String getId() {
		return id;
	}

	public int getImgId() {
		return ImgId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	/**
	 * The read also maps a stored 0, which covers instances whose isChecked was never set and so
	 * still holds the int default.
	 */
	public int getIsChecked() {
		//处理以前的数据自动获取是否选中为0，所以这里使用默认值
		return isChecked == 0 ? BooleanEnum.False.getValue() : isChecked;
	}

	public int getIsHalfChecked() {
		return isHalfChecked;
	}

	public int getIsParent() {
		return isParent;
	}

	public String getName() {
		return name;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public String getParentId() {
		return parentId;
	}

	public String getParentOrgCode() {
		return parentOrgCode;
	}

	public String getRealName() {
		return realName;
	}

	public int getReceiveType() {
		return receiveType;
	}

	public String getTargetId() {
		return targetId;
	}

	public int getUserCount() {
		return userCount;
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImgId(int imgId) {
		ImgId = imgId;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setIsAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}

	/**
	 * The parameter itself is rewritten before the store, so 0 is never kept; any other value,
	 * such as 3, is stored unchanged.
	 */
	public void setIsChecked(int isChecked) {
		//处理以前的数据自动获取是否选中为0，所以这里使用默认值
		if(isChecked == 0){
			isChecked = BooleanEnum.False.getValue();
		}
		this.isChecked = isChecked;
	}

	public void setIsHalfChecked(int isHalfChecked) {
		this.isHalfChecked = isHalfChecked;
	}

	public void setIsParent(int isParent) {
		this.isParent = isParent;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setParentOrgCode(String parentOrgCode) {
		this.parentOrgCode = parentOrgCode;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setReceiveType(int receiveType) {
		this.receiveType = receiveType;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}



	
}
