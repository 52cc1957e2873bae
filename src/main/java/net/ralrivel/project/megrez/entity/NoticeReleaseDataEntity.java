/*
 * Collects what is needed to publish a notice: title, content and its type, author, location,
 * signature requirement, attachments with their count and total size, and chosen receivers, both
 * as a list and as a ChooseReceiverResultEntity. It also holds voice-message data. Beside these
 * sit counters and flags: counts of uploaded and local attachments, whether the voice file has
 * finished, whether to wait, and whether to save local data. No method derives one field from
 * another, so the caller must keep counts, lists and flags consistent with each other.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 发布消息相关数据实体类
 */
@SuppressWarnings("serial")
public class NoticeReleaseDataEntity implements Serializable{
	     
	private String id;
	private String title;
	private int contentType;
	private String noticeContentTxt;
	private String author;
	private String location;
	private int needSign;
	/**
	 * attachCount is a separate int; nothing in this class keeps it equal to attachList's size.
	 */
	private int attachCount;
	/**
	 * The setters keep the caller's list references for attachList and receivers, so later edits
	 * by the caller show through this object.
	 */
	private List<NoticeAttachEntity> attachList;
	private List<NoticeChooseReceiverEntity> receivers;
	/**
	 * A long, like NoticeAttachEntity.attachSize, so totals beyond Integer.MAX_VALUE fit.
	 */
	private long attachSize;
	/**
	 * 是否保存本地数据
	 */
	private boolean isSaveLocalData;
	private String oldNoticeId;
	private boolean isNeedWait;
	/**
	 * 已上传的附件数量
	 */
	private int uploadAttachTotalCount = 0;
	
	private String receiveUserNames;
	
	private ChooseReceiverResultEntity receiverResult;
	
	/**
	 * 语音消息相关
	 */
	private String voiceUrl;
	/**
	 * voiceUrl, voiceLocalUrl and voiceLength are independent fields. The two boolean flags below
	 * are the only markers of whether this is a voice notice and whether its upload is done, and
	 * nothing sets them from these values.
	 */
	private String voiceLocalUrl;
	private int voiceLength;
	// 是否是语音消息
	private boolean isLocalVoiceNotice;
	// 语音消息是否上传完成
	private boolean isLocalVoiceFinish;
	/**
	 * Like uploadAttachTotalCount, starts at 0 and changes only through its setter; nothing here
	 * increments either counter or checks one against the other.
	 */
	private int localAttachTotalCount = 0;
	

	
	public int getAttachCount() {
		return attachCount;
	}
	public List<NoticeAttachEntity> getAttachList() {
		return attachList;
	}
	public long getAttachSize() {
		return attachSize;
	}
	public String getAuthor() {
		return author;
	}
	public int getContentType() {
		return contentType;
	}
	public String getId() {
		return id;
	}
	public int getLocalAttachTotalCount() {
		return localAttachTotalCount;
	}
	public String getLocation() {
		return location;
	}
	public int getNeedSign() {
		return needSign;
	}
	public String getNoticeContentTxt() {
		return noticeContentTxt;
	}
	public String getOldNoticeId() {
		return oldNoticeId;
	}
	public String getReceiveUserNames() {
		return receiveUserNames;
	}
	public ChooseReceiverResultEntity getReceiverResult() {
		return receiverResult;
	}
	public List<NoticeChooseReceiverEntity> getReceivers() {
		return receivers;
	}
	public String getTitle() {
		return title;
	}
	public int getUploadAttachTotalCount() {
		return uploadAttachTotalCount;
	}
	public int getVoiceLength() {
		return voiceLength;
	}
	public String getVoiceLocalUrl() {
		return voiceLocalUrl;
	}
	public String getVoiceUrl() {
		return voiceUrl;
	}
	public boolean isLocalVoiceFinish() {
		return isLocalVoiceFinish;
	}
	public boolean isLocalVoiceNotice() {
		return isLocalVoiceNotice;
	}
	public boolean isNeedWait() {
		return isNeedWait;
	}
	public boolean isSaveLocalData() {
		return isSaveLocalData;
	}
	public void setAttachCount(int attachCount) {
		this.attachCount = attachCount;
	}
	public void setAttachList(List<NoticeAttachEntity> attachList) {
		this.attachList = attachList;
	}
	public void setAttachSize(long attachSize) {
		this.attachSize = attachSize;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIsLocalVoiceFinish(boolean isLocalVoiceFinish) {
		this.isLocalVoiceFinish = isLocalVoiceFinish;
	}
	public void setIsLocalVoiceNotice(boolean isLocalVoiceNotice) {
		this.isLocalVoiceNotice = isLocalVoiceNotice;
	}
	public void setIsNeedWait(boolean isNeedWait) {
		this.isNeedWait = isNeedWait;
	}
	public void setIsSaveLocalData(boolean isSaveLocalData) {
		this.isSaveLocalData = isSaveLocalData;
	}
	public void setLocalAttachTotalCount(int localAttachTotalCount) {
		this.localAttachTotalCount = localAttachTotalCount;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public void setNeedSign(int needSign) {
		this.needSign = needSign;
	}
	public void setNoticeContentTxt(String noticeContentTxt) {
		this.noticeContentTxt = noticeContentTxt;
	}
	public void setOldNoticeId(String oldNoticeId) {
		this.oldNoticeId = oldNoticeId;
	}
	public void setReceiveUserNames(String receiveUserNames) {
		this.receiveUserNames = receiveUserNames;
	}
	public void setReceiverResult(ChooseReceiverResultEntity receiverResult) {
		this.receiverResult = receiverResult;
	}
	public void setReceivers(List<NoticeChooseReceiverEntity> receivers) {
		this.receivers = receivers;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUploadAttachTotalCount(int uploadAttachTotalCount) {
		this.uploadAttachTotalCount = uploadAttachTotalCount;
	}
	public void setVoiceLength(int voiceLength) {
		this.voiceLength = voiceLength;
	}
	public void setVoiceLocalUrl(String voiceLocalUrl) {
		this.voiceLocalUrl = voiceLocalUrl;
	}
	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}
	

	
	


}
