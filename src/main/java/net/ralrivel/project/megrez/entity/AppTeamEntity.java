package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

public class AppTeamEntity implements Serializable{
	private static final long serialVersionUID = 1L;

	/** 组id. */
	private String groupId;
    /** 组id. */
    private String id;

    /** 成员数量. */
    private int    memberCount;

    /** 群组名称. */
    private String name;

    /** 打开状态. */
    private int    openState;

    /** 状态. */
    private int    state;

    /** 是否关闭群聊. */
    private boolean    isCloseGroupChat;

    
    
    
    
    
    public boolean isCloseGroupChat() {
		return isCloseGroupChat;
	}

	public void setCloseGroupChat(boolean isCloseGroupChat) {
		this.isCloseGroupChat = isCloseGroupChat;
	}

    /**
     * 返回 组id.
     * 
     * @return 组id.
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * 返回 组id.
     * 
     * @return 组id.
     */
    public String getId() {
        return id;
    }

    /**
     * 返回 成员数量.
     * 
     * @return 成员数量.
     */
    public int getMemberCount() {
        return memberCount;
    }

    /**
     * 返回 群组名称.
     * 
     * @return 群组名称.
     */
    public String getName() {
        return name;
    }

    /**
     * 返回 打开状态.
     * 
     * @return 打开状态.
     */
    public int getOpenState() {
        return openState;
    }

    /**
     * 返回 状态.
     * 
     * @return 状态.
     */
    public int getState() {
        return state;
    }

    /**
     * 组id.
     * 
     * @param groupId 组id.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * 组id.
     * 
     * @param id 组id.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 成员数量.
     * 
     * @param memberCount 成员数量.
     */
    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    /**
     * 群组名称.
     * 
     * @param name 群组名称.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 打开状态.
     * 
     * @param openState 打开状态.
     */
    public void setOpenState(int openState) {
        this.openState = openState;
    }

    /**
     * 状态.
     * 
     * @param state 状态.
     */
    public void setState(int state) {
        this.state = state;
    }
    
}
