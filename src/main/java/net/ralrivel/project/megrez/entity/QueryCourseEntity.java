/*
 * Carries the course and grade filter strings for a course search; both are plain text and null
 * until set.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

/**
 * 课程检索通用实体
 */
public class QueryCourseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String course;// 课程检索条件
	private String grades; // 年级检索条件
	

	public String getCourse() {
		return course;
	}

	public String getGrades() {
		return grades;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public void setGrades(String grades) {
		this.grades = grades;
	}

	
	
}
