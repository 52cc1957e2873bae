/*
 * Carries a pushed notice command on top of NotifationMessage. It holds command and content type,
 * ordering, whether a signature is needed, text, sender name and avatar, send time, title and
 * resource id. It also has counts of sends, reads, signatures and attachments, and a voice url
 * with its length. Each accessor reads or writes its field with no checks, so the counts take any
 * int, negative included, unless the caller keeps them in range.
 */
package net.ralrivel.project.megrez.entity;

import java.util.Date;

/**
 * 消息推送
 */
public class NoticeCmdEntity extends NotifationMessage{

	private int cmdType;
	private int sequence;//消息顺序
	private int contentType;
	private int needSign;
	private String content;
	private String sendUserRealName;
	private String avatar;//上传者头像
	private Date sendTime;
	private String title;
	private String resId;
	/**
	 * sendNum, readNum and signNum are independent ints; nothing here keeps readNum or signNum at
	 * or below sendNum.
	 */
	private int sendNum;
	private int attachCount;
	private int readNum;
	private int signNum;
	/**
	 * voiceLength and voiceUrl are set separately; a zero length with a null url is simply the
	 * default state of a fresh object.
	 */
	private int voiceLength;
	private String voiceUrl;
	
	public int getAttachCount() {
		return attachCount;
	}
	
	public String getAvatar() {
		return avatar;
	}
	public int getCmdType() {
		return cmdType;
	}
	public String getContent() {
		return content;
	}
	public int getContentType() {
		return contentType;
	}
	public int getNeedSign() {
		return needSign;
	}
	public int getReadNum() {
		return readNum;
	}
	public String getResId() {
		return resId;
	}
	public int getSendNum() {
		return sendNum;
	}
	public Date getSendTime() {
		return sendTime;
	}
	public String getSendUserRealName() {
		return sendUserRealName;
	}
	public int getSequence() {
		return sequence;
	}
	public int getSignNum() {
		return signNum;
	}
	public String getTitle() {
		return title;
	}

	public int getVoiceLength() {
		return voiceLength;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setAttachCount(int attachCount) {
		this.attachCount = attachCount;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setCmdType(int cmdType) {
		this.cmdType = cmdType;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
	public void setNeedSign(int needSign) {
		this.needSign = needSign;
	}
	public void setReadNum(int readNum) {
		this.readNum = readNum;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}
	public void setSendNum(int sendNum) {
		this.sendNum = sendNum;
	}
	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}
	public void setSendUserRealName(String sendUserRealName) {
		this.sendUserRealName = sendUserRealName;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public void setSignNum(int signNum) {
		this.signNum = signNum;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public void setVoiceLength(int voiceLength) {
		this.voiceLength = voiceLength;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}


	
	
}
