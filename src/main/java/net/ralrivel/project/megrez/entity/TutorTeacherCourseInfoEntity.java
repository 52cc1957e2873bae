package net.ralrivel.project.megrez.entity;

import java.util.List;

public class TutorTeacherCourseInfoEntity extends CommitEntity {
   
	private int courseVideoLength;
	private RecentVideoEntity  recentVideo;
	private List<StudyCourseListDetailEntity>    topicList;
	
	
	/**
	 * @return the courseVideoLength
	 */
	public int getCourseVideoLength() {
		return courseVideoLength;
	}
	/**
	 * @return the recentVideo
	 */
	public RecentVideoEntity getRecentVideo() {
		return recentVideo;
	}
	/**
	 * @return the topicList
	 */
	public List<StudyCourseListDetailEntity> getTopicList() {
		return topicList;
	}
	/**
	 * @param courseVideoLength the courseVideoLength to set
	 */
	public void setCourseVideoLength(int courseVideoLength) {
		this.courseVideoLength = courseVideoLength;
	}
	/**
	 * @param recentVideo the recentVideo to set
	 */
	public void setRecentVideo(RecentVideoEntity recentVideo) {
		this.recentVideo = recentVideo;
	}
	/**
	 * @param topicList the topicList to set
	 */
	public void setTopicList(List<StudyCourseListDetailEntity> topicList) {
		this.topicList = topicList;
	}

}
