/*
 * Holds the personal profile shown on the user information screen: login and real name, sex,
 * contact details, grade, class, specialty, level and organization labels, and identity and
 * background details. Every field is a String, including birthday, postal code and phone numbers,
 * so values are kept exactly as received and no format is checked. Each accessor only reads or
 * writes its one field, and every field is null until set.
 */
package net.ralrivel.project.megrez.entity;

/**
 * 个人信息主界面对象
 * 
 */
public class PersonaInformationEntity extends CommitEntity {

	/**
	 * Login name, kept apart from realName below; neither is required to be set.
	 */
	private String userName;
	private String realName;
	/**
	 * The Label fields hold plain text like the rest; nothing here maps them to or from codes.
	 */
	private String sexLabel;
	/**
	 * String rather than a number, so leading zeros and a leading plus sign survive.
	 */
	private String mobile;
	private String email;
	private String gradeLabel;
	private String managementClass;
	private String specialtyLabel;
	private String levelLabel;
	private String orgLabel;
	private String homePhone;
	private String qq;
	private String address;
	/**
	 * String, so a code such as 010020 keeps its leading zero, which an int field would lose.
	 */
	private String postalCode;
	private String work;
	private String post;
	private String nation;
	/**
	 * Identity document number held as plain text; nothing in this class checks or formats it.
	 */
	private String certificateNo;
	/**
	 * String rather than a date type, so parsing and formatting fall to the reader; an empty or
	 * malformed value passes through unchanged.
	 */
	private String birthday;
	private String studentSource;
	private String nativePlace;
	private String learning;
	
	public String getAddress() {
		return address;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getCertificateNo() {
		return certificateNo;
	}
	public String getEmail() {
		return email;
	}
	public String getGradeLabel() {
		return gradeLabel;
	}
	public String getHomePhone() {
		return homePhone;
	}
	public String getLearning() {
		return learning;
	}
	public String getLevelLabel() {
		return levelLabel;
	}
	public String getManagementClass() {
		return managementClass;
	}
	public String getMobile() {
		return mobile;
	}
	public String getNation() {
		return nation;
	}
	public String getNativePlace() {
		return nativePlace;
	}
	public String getOrgLabel() {
		return orgLabel;
	}
	public String getPost() {
		return post;
	}
	public String getPostalCode() {
		return postalCode;
	}
	public String getQq() {
		return qq;
	}
	public String getRealName() {
		return realName;
	}
	public String getSexLabel() {
		return sexLabel;
	}
	public String getSpecialtyLabel() {
		return specialtyLabel;
	}
	public String getStudentSource() {
		return studentSource;
	}
	public String getUserName() {
		return userName;
	}
	public String getWork() {
		return work;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setCertificateNo(String certificateNo) {
		this.certificateNo = certificateNo;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setGradeLabel(String gradeLabel) {
		this.gradeLabel = gradeLabel;
	}
	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}
	public void setLearning(String learning) {
		this.learning = learning;
	}
	public void setLevelLabel(String levelLabel) {
		this.levelLabel = levelLabel;
	}
	public void setManagementClass(String managementClass) {
		this.managementClass = managementClass;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setNation(String nation) {
		this.nation = nation;
	}
	public void setNativePlace(String nativePlace) {
		this.nativePlace = nativePlace;
	}
	public void setOrgLabel(String orgLabel) {
		this.orgLabel = orgLabel;
	}
	public void setPost(String post) {
		this.post = post;
	}
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public void setSexLabel(String sexLabel) {
		this.sexLabel = sexLabel;
	}
	public void setSpecialtyLabel(String specialtyLabel) {
		this.specialtyLabel = specialtyLabel;
	}
	public void setStudentSource(String studentSource) {
		this.studentSource = studentSource;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setWork(String work) {
		this.work = work;
	}


}
