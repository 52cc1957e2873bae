/*
 * Represents a notice both in lists and in local storage. It covers ids, type, title, the
 * sign-required flag, content and its kind, voice details, release state and ordering, creation
 * data, attachment totals, and read, sign and delivery figures. Most fields have setters so a
 * notice can be built or updated locally. The sender fields (author, realName, avatar,
 * senderThumb) and the sendNum, readNum and signNum counts have getters only, so they must come
 * from outside. Yes/no values such as needSign, readFlag and signFlag are ints holding enum
 * values, not booleans.
 */
package net.ralrivel.project.megrez.entity;

import java.util.Date;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 通知（列表项；未发布的通知也存在本地 notice 表中）
 */
public class NoticeEntity extends CommonEntity {

    private String id;
    private String resId;
    private int type; // NoticeTypeEnum
    private String title;
    private int needSign; // BooleanEnum
    private int contentType; // NoticeContentTypeEnum
    private String content;
    private int isLocalVoice; // BooleanEnum，语音是否在本地
    private int voiceLength;
    private String url; // 语音地址
    private int releaseState; // ReleaseStateEnum
    /**
     * A plain int ordering value that defaults to 0 until setSequence is called.
     */
    private int sequence;
    private String createUser;
    /**
     * java.util.Date is mutable, and both the getter and the setter pass the same instance.
     * Changing a returned or supplied Date therefore changes this notice's creation time.
     */
    private Date createTime;
    private int attachCount;
    /**
     * A long, so a total above Integer.MAX_VALUE (2147483647) still fits, unlike the int
     * attachCount.
     */
    private long attachSize;
    /**
     * The sender fields have no setters and stay null on a notice built with new and setters.
     */
    private String author;
    private String realName;
    private String avatar;
    private String senderThumb;
    private int readFlag; // BooleanEnum
    private int signFlag; // BooleanEnum
    /**
     * These three counts have no setters. Calling setReadFlag or setSignFlag changes only this
     * notice's own flag, so a local change leaves the totals as they were.
     */
    private int sendNum;
    private int readNum;
    private int signNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNeedSign() {
        return needSign;
    }

    public void setNeedSign(int needSign) {
        this.needSign = needSign;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsLocalVoice() {
        return isLocalVoice;
    }

    public void setIsLocalVoice(int isLocalVoice) {
        this.isLocalVoice = isLocalVoice;
    }

    public int getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(int voiceLength) {
        this.voiceLength = voiceLength;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getReleaseState() {
        return releaseState;
    }

    public void setReleaseState(int releaseState) {
        this.releaseState = releaseState;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getAttachCount() {
        return attachCount;
    }

    public void setAttachCount(int attachCount) {
        this.attachCount = attachCount;
    }

    public long getAttachSize() {
        return attachSize;
    }

    public void setAttachSize(long attachSize) {
        this.attachSize = attachSize;
    }

    public String getAuthor() {
        return author;
    }

    public String getRealName() {
        return realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSenderThumb() {
        return senderThumb;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public int getSignFlag() {
        return signFlag;
    }

    public void setSignFlag(int signFlag) {
        this.signFlag = signFlag;
    }

    public int getSendNum() {
        return sendNum;
    }

    public int getReadNum() {
        return readNum;
    }

    public int getSignNum() {
        return signNum;
    }
}
