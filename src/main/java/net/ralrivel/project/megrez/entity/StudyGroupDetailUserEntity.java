package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

public class StudyGroupDetailUserEntity implements Serializable{

    private String userId;//用户id
    private String username;//用户名称
    private String avatar;//头像路径
    private String nick;//昵称
    private String realName;//真实姓名
    private int showType;
    private String sortKey;
    private int state;//用户状态
    private boolean teamLeader;

    public StudyGroupDetailUserEntity(String realName,int showType) {
        this.realName = realName;
        this.showType = showType;
    }

    /**
     * @return the avatar
     */
    public String getAvatar() {
        return avatar;
    }


    /**
     * @return the nick
     */
    public String getNick() {
        return nick;
    }

    /**
     * @return the realName
     */
    public String getRealName() {
        return realName;
    }

    public int getShowType() {
        return showType;
    }

    public String getSortKey() {
        return sortKey;
    }
    /**
     * @return the state
     */
    public int getState() {
        return state;
    }

    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @return the username
     */
    public String getUsername() {
        return username;
    }
    /**
     * @return the teamLeader
     */
    public boolean isTeamLeader() {
        return teamLeader;
    }

    /**
     * @param avatar the avatar to set
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    /**
     * @param nick the nick to set
     */
    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * @param realName the realName to set
     */
    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }



    /**
     * @param state the state to set
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * @param teamLeader the teamLeader to set
     */
    public void setTeamLeader(boolean teamLeader) {
        this.teamLeader = teamLeader;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @param username the username to set
     */
    public void setUsername(String username) {
        this.username = username;
    }

}
