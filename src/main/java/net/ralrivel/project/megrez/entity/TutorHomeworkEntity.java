/*
 * Adds one list of teacher-tutor course entries to CommitEntity; getter and setter share the
 * caller's list reference, with no copy or null check.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

public class TutorHomeworkEntity extends CommitEntity {
	
	
	List<TeacherTutorCoursesEntity>   teacherTutorCourses;

	public List<TeacherTutorCoursesEntity> getTeacherTutorCourses() {
		return teacherTutorCourses;
	}

	public void setTeacherTutorCourses(
			List<TeacherTutorCoursesEntity> teacherTutorCourses) {
		this.teacherTutorCourses = teacherTutorCourses;
	}


}
