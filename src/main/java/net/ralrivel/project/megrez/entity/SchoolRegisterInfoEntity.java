/*
 * Holds one student's registration record as seventeen String fields, each with a plain getter and
 * setter and no validation, conversion or defaults, so every field stays null until its setter is
 * called. Dates, sex, marital status and phone numbers are all kept as whatever text the caller
 * supplies.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 我校注册信息实体
 */
public class SchoolRegisterInfoEntity extends CommonEntity {
	private String batchName; //录取批次名称
	/**
	 * Kept as a String, so no date format is enforced and any parsing is left to whoever reads it.
	 */
	private String birthday; //出生年月
	/**
	 * The accessors for this field are getCerificateName and setCerificateName, spelled the same
	 * way, so callers and any name-based mapping must match that spelling exactly.
	 */
	private String cerificateName; //证件类型名称
	/**
	 * certificateNo and studentCertificateId are independent fields; setting one never fills or
	 * checks the other.
	 */
	private String certificateNo;//证件号码
	private String fileBatchName;//档案批次名称
	private String levelName;//层次名称
	private String marriage;//婚姻状况
	/**
	 * A String rather than a number, so leading zeros and a plus sign survive as entered.
	 */
	private String mobile;//手机号码
	private String nativePlace;//籍贯
	private String orgName;//组织机构名称（学习中心）
	private String profession;//行业
	private String realName;//真实姓名
	private String recruitBatchName;//招生批次名称
	private String sex;//性别
	private String specialtyName;//专业名称
	private String studentCertificateId;//身份证Id
	private String userName ;//用户名
	/**
	 * Getters return the stored value directly, which is null for any field whose setter was never
	 * called.
	 */
	public String getBatchName() {
		return batchName;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getCerificateName() {
		return cerificateName;
	}
	public String getCertificateNo() {
		return certificateNo;
	}
	public String getFileBatchName() {
		return fileBatchName;
	}
	public String getLevelName() {
		return levelName;
	}
	public String getMarriage() {
		return marriage;
	}
	public String getMobile() {
		return mobile;
	}
	public String getNativePlace() {
		return nativePlace;
	}
	public String getOrgName() {
		return orgName;
	}
	public String getProfession() {
		return profession;
	}
	public String getRealName() {
		return realName;
	}
	public String getRecruitBatchName() {
		return recruitBatchName;
	}
	public String getSex() {
		return sex;
	}
	public String getSpecialtyName() {
		return specialtyName;
	}
	public String getStudentCertificateId() {
		return studentCertificateId;
	}
	public String getUserName() {
		return userName;
	}
	/**
	 * Setters assign without checks; passing null clears a field, and a later call simply
	 * overwrites the earlier value.
	 */
	public void setBatchName(String batchName) {
		this.batchName = batchName;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setCerificateName(String cerificateName) {
		this.cerificateName = cerificateName;
	}
	public void setCertificateNo(String certificateNo) {
		this.certificateNo = certificateNo;
	}
	public void setFileBatchName(String fileBatchName) {
		this.fileBatchName = fileBatchName;
	}
	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}
	public void setMarriage(String marriage) {
		this.marriage = marriage;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setNativePlace(String nativePlace) {
		this.nativePlace = nativePlace;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public void setProfession(String profession) {
		this.profession = profession;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public void setRecruitBatchName(String recruitBatchName) {
		this.recruitBatchName = recruitBatchName;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setSpecialtyName(String specialtyName) {
		this.specialtyName = specialtyName;
	}
	public void setStudentCertificateId(String studentCertificateId) {
		this.studentCertificateId = studentCertificateId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	

}
