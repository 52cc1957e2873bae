/*
 * Carries per-activity homework figures on top of CommitEntity: the comments, unComments and
 * unSubmit counts are held as ints, and matching rate fields are held as strings. Each setter
 * writes only its own field, so nothing here derives a rate from a count or keeps the pairs
 * consistent. The caller or the data source must supply both values of each pair. Ints that are
 * never set read as 0, and strings read as null.
 */
package net.ralrivel.project.megrez.entity;

public class TutorPropositionHomeworkEntity extends CommitEntity {

    private int comments;
	
	/**
	 * Stored as text and never computed from comments, so a value set here can disagree with that
	 * count.
	 */
	private String commentsRate;
	
	private String courseActivityId;
	
	private String courseActivityName;
	
	private String introduction;
	
	private String mode;
	
	/**
	 * Set independently of mode, so changing mode does not update this name.
	 */
	private String modename;
	
	private int unComments;
	
	private String unCommentsRate;
	
	private int unSubmit;
	
	private String unSubmitRate;

	public int getComments() {
		return comments;
	}

	public String getCommentsRate() {
		return commentsRate;
	}

	public String getCourseActivityId() {
		return courseActivityId;
	}

	public String getCourseActivityName() {
		return courseActivityName;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getMode() {
		return mode;
	}

	public String getModename() {
		return modename;
	}

	public int getUnComments() {
		return unComments;
	}

	public String getUnCommentsRate() {
		return unCommentsRate;
	}

	public int getUnSubmit() {
		return unSubmit;
	}

	public String getUnSubmitRate() {
		return unSubmitRate;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public void setCommentsRate(String commentsRate) {
		this.commentsRate = commentsRate;
	}

	public void setCourseActivityId(String courseActivityId) {
		this.courseActivityId = courseActivityId;
	}

	public void setCourseActivityName(String courseActivityName) {
		this.courseActivityName = courseActivityName;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setModename(String modename) {
		this.modename = modename;
	}

	public void setUnComments(int unComments) {
		this.unComments = unComments;
	}

	public void setUnCommentsRate(String unCommentsRate) {
		this.unCommentsRate = unCommentsRate;
	}

	public void setUnSubmit(int unSubmit) {
		this.unSubmit = unSubmit;
	}

	public void setUnSubmitRate(String unSubmitRate) {
		this.unSubmitRate = unSubmitRate;
	}
	
}
