/*
 * Holds the detail of one notice under CommonEntity. It carries identity, title, content and its
 * type, creator name and time, author and location, read and sign flags, the sign requirement,
 * voice url and length, aggregate counts and the attachment list. Values are stored and returned
 * as given and no field is derived from another, so attachCount and attachSize need not match
 * attachList.
 */
package net.ralrivel.project.megrez.entity;

import java.util.ArrayList;
import java.util.Date;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 消息详情
 */
public class NoticeDetailDataEntity extends CommonEntity {
	private String id;
	private String resId;
	private String title;
	private int contentType;//消息类型
	/**
	 * readFlag and signFlag are single int markers, kept apart from the readNum and signNum totals
	 * below; each is filled only through its own setter.
	 */
	private int readFlag;	
	private String content;
	private int signFlag;    
	private Date createTime;
	private String realName;
	private int needSign;
	private String url;
	private int voiceLength;
	private String author;
	private String location;
	private int attachCount;
	private int readNum;
	private int signNum;
	private int sendNum;
	/**
	 * An int here, while NoticeAttachEntity and NoticeReleaseDataEntity keep attachSize as long,
	 * so a value moved into this field must fit within Integer.MAX_VALUE.
	 */
	private int attachSize;
	/**
	 * Declared as ArrayList rather than List. The setter keeps the caller's list itself, so later
	 * changes to that list show here, and the getter hands back the same object.
	 */
	private ArrayList<NoticeAttachEntity> attachList;
	
	public int getAttachCount() {
		return attachCount;
	}
	public ArrayList<NoticeAttachEntity> getAttachList() {
		return attachList;
	}
	public int getAttachSize() {
		return attachSize;
	}
	public String getAuthor() {
		return author;
	}
	public String getContent() {
		return content;
	}
	public int getContentType() {
		return contentType;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public String getId() {
		return id;
	}
	
	public String getLocation() {
		return location;
	}
	public int getNeedSign() {
		return needSign;
	}
	public int getReadFlag() {
		return readFlag;
	}
	public int getReadNum() {
		return readNum;
	}
	public String getRealName() {
		return realName;
	}
	public String getResId() {
		return resId;
	}
	public int getSendNum() {
		return sendNum;
	}
	public int getSignFlag() {
		return signFlag;
	}
	public int getSignNum() {
		return signNum;
	}
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	public int getVoiceLength() {
		return voiceLength;
	}
	public void setAttachCount(int attachCount) {
		this.attachCount = attachCount;
	}
	public void setAttachList(ArrayList<NoticeAttachEntity> attachList) {
		this.attachList = attachList;
	}
	public void setAttachSize(int attachSize) {
		this.attachSize = attachSize;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public void setNeedSign(int needSign) {
		this.needSign = needSign;
	}
	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}
	public void setReadNum(int readNum) {
		this.readNum = readNum;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public void setResId(String resId) {
		this.resId = resId;
	}
	public void setSendNum(int sendNum) {
		this.sendNum = sendNum;
	}
	public void setSignFlag(int signFlag) {
		this.signFlag = signFlag;
	}
	public void setSignNum(int signNum) {
		this.signNum = signNum;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setVoiceLength(int voiceLength) {
		this.voiceLength = voiceLength;
	}


	
	
}
