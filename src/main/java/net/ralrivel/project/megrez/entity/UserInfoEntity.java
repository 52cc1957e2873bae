/*
 * Holds a user's profile as plain fields on top of CommonEntity, and the class is marked
 * Serializable. Values enter only through the setters and leave through the getters. Nothing is
 * computed, checked or normalised, so a value that is set comes back unchanged. Location is stored
 * as three id-and-name pairs, for province, city and county, which the class never cross-checks.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 个人资料
 *
 */
public class UserInfoEntity extends CommonEntity implements Serializable{

	private String avt;
    /**
     * The birthday is text rather than a date type, so no parsing or validation happens here and
     * any format passes through.
     */
    private String birthday;
    private String cityId;
    private String cityName;
    private String countyId;
    private String countyName;
    /**
     * Gender, marriage and profession are int codes whose meanings are not defined here, and each
     * defaults to 0 if never set.
     */
    private int gender;
    private int marriage;
    /**
     * The mobile number is free text with no digit or length check.
     */
    private String mobile;
    private String nickName;
    /**
     * The organisation code, id and name are independent fields and can disagree.
     */
    private String orgaCode;
    private String orgaId;
    private String orgaName;
    private int profession;
    private String provinceId;
    private String provinceName;
    /**
     * realName and nickName are separate values, and neither falls back to the other when null.
     */
    private String realName;
    /**
     * The role is an int code with no range check and reads as 0 when unset.
     */
    private int roleCode;
    private String siganature;
    /**
     * The state is likewise an unchecked int that defaults to 0.
     */
    private int state;
    /**
     * Any int is accepted, negatives included; the class neither increments nor resets it, so
     * callers own the count.
     */
    private int unreadNoticeCount;
    /**
     * userId and userName are independent, and changing one never updates the other.
     */
    private String userId;
    private String userName;
    private String xqNo;
	public String getAvt() {
		return avt;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getCityId() {
		return cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public String getCountyId() {
		return countyId;
	}
	public String getCountyName() {
		return countyName;
	}
	public int getGender() {
		return gender;
	}
	public int getMarriage() {
		return marriage;
	}
	public String getMobile() {
		return mobile;
	}
	public String getNickName() {
		return nickName;
	}
	public String getOrgaCode() {
		return orgaCode;
	}
	public String getOrgaId() {
		return orgaId;
	}
	public String getOrgaName() {
		return orgaName;
	}
	public int getProfession() {
		return profession;
	}
	public String getProvinceId() {
		return provinceId;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public String getRealName() {
		return realName;
	}
	public int getRoleCode() {
		return roleCode;
	}
	public String getSiganature() {
		return siganature;
	}
	public int getState() {
		return state;
	}
	public int getUnreadNoticeCount() {
		return unreadNoticeCount;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public String getXqNo() {
		return xqNo;
	}
	public void setAvt(String avt) {
		this.avt = avt;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public void setCountyId(String countyId) {
		this.countyId = countyId;
	}
	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public void setMarriage(int marriage) {
		this.marriage = marriage;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setOrgaCode(String orgaCode) {
		this.orgaCode = orgaCode;
	}
	public void setOrgaId(String orgaId) {
		this.orgaId = orgaId;
	}
	public void setOrgaName(String orgaName) {
		this.orgaName = orgaName;
	}
	public void setProfession(int profession) {
		this.profession = profession;
	}
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public void setRoleCode(int roleCode) {
		this.roleCode = roleCode;
	}
	public void setSiganature(String siganature) {
		this.siganature = siganature;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setUnreadNoticeCount(int unreadNoticeCount) {
		this.unreadNoticeCount = unreadNoticeCount;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setXqNo(String xqNo) {
		this.xqNo = xqNo;
	}
    
    
	
}
