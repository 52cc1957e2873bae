// Stands for com.easemob.chatuidemo.domain.User of the Easemob chat demo layer (shipped with the app as library code,
// and extended by the app's makers): a user of the platform and chat contact. Gson fills it from the server's JSON
// (field names = the JSON keys); the contact table of DemoDBManager keeps the contact fields; the others
// (login state, unread counts, app version) are only kept in memory.
package com.easemob.chatuidemo.domain;

import java.io.Serializable;

public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String username;
    private String loginUsername;
    private String password;
    private String nick;
    private String realName;
    private String avatar;
    private String header;
    private String mobile;
    private int roleCode;
    private int currentRoleCode;
    private String orgaId;
    private String orgaCode;
    private String orgaName;
    private int state;
    private int gender;
    private int marriage;
    private int profession;
    private String birthday;
    private String provinceName;
    private String cityName;
    private String countyName;
    private String siganature;
    private String xqNo;
    private String batchName;
    private String levelName;
    private String specialtyName;
    private int alreadyStudyFlag;
    private int checkedLogin;
    private int unreadMsgCount;
    private int unreadNoticeCount;
    private int appVersionCode;
    private int forceUpdate;
    private String appPackageUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLoginUsername() {
        return loginUsername;
    }

    public void setLoginUsername(String loginUsername) {
        this.loginUsername = loginUsername;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(int roleCode) {
        this.roleCode = roleCode;
    }

    public int getCurrentRoleCode() {
        return currentRoleCode;
    }

    public void setCurrentRoleCode(int currentRoleCode) {
        this.currentRoleCode = currentRoleCode;
    }

    public String getOrgaId() {
        return orgaId;
    }

    public void setOrgaId(String orgaId) {
        this.orgaId = orgaId;
    }

    public String getOrgaCode() {
        return orgaCode;
    }

    public void setOrgaCode(String orgaCode) {
        this.orgaCode = orgaCode;
    }

    public String getOrgaName() {
        return orgaName;
    }

    public void setOrgaName(String orgaName) {
        this.orgaName = orgaName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getMarriage() {
        return marriage;
    }

    public int getProfession() {
        return profession;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getSiganature() {
        return siganature;
    }

    public void setSiganature(String siganature) {
        this.siganature = siganature;
    }

    public String getXqNo() {
        return xqNo;
    }

    public String getBatchName() {
        return batchName;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getSpecialtyName() {
        return specialtyName;
    }

    public int getAlreadyStudyFlag() {
        return alreadyStudyFlag;
    }

    public int getCheckedLogin() {
        return checkedLogin;
    }

    public void setCheckedLogin(int checkedLogin) {
        this.checkedLogin = checkedLogin;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public int getUnreadNoticeCount() {
        return unreadNoticeCount;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public String getAppPackageUrl() {
        return appPackageUrl;
    }
}
