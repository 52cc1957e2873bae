/*
 * A Serializable attachment record holding names, size, type, creation time, location strings and
 * linking ids, each set and read one by one with no validation or derivation.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;
import java.util.Date;

public class UserTextAccessorys implements Serializable{
	
	/**
	 * Several fields start with a capital letter, so their setters assign without this; a
	 * parameter renamed to match its field would shadow it and turn the assignment into a no-op.
	 */
	private String AttachName;
	private int AttachSize;
	/**
	 * The Date is stored and returned by reference, so a caller that mutates it changes this
	 * object too.
	 */
	private Date CreateTime;
	private int FileType;

	private String id;
	/**
	 * LocalUrl, url and storeAddress are kept apart, and none is derived from another.
	 */
	private String LocalUrl;
	private String name;
	private String passScore;
	private String ResId;
	private String storeAddress;
	private String url;
	private String userTextId;
	public String getAttachName() {
		return AttachName;
	}
	public int getAttachSize() {
		return AttachSize;
	}
	public Date getCreateTime() {
		return CreateTime;
	}
	public int getFileType() {
		return FileType;
	}
	public String getId() {
		return id;
	}
	public String getLocalUrl() {
		return LocalUrl;
	}
	public String getName() {
		return name;
	}
	public String getPassScore() {
		return passScore;
	}
	public String getResId() {
		return ResId;
	}
	public String getStoreAddress() {
		return storeAddress;
	}
	public String getUrl() {
		return url;
	}
	public String getUserTextId() {
		return userTextId;
	}
	public void setAttachName(String attachName) {
		AttachName = attachName;
	}
	public void setAttachSize(int attachSize) {
		AttachSize = attachSize;
	}
	public void setCreateTime(Date createTime) {
		CreateTime = createTime;
	}
	public void setFileType(int fileType) {
		FileType = fileType;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLocalUrl(String localUrl) {
		LocalUrl = localUrl;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPassScore(String passScore) {
		this.passScore = passScore;
	}
	public void setResId(String resId) {
		ResId = resId;
	}
	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setUserTextId(String userTextId) {
		this.userTextId = userTextId;
	}
	

}
