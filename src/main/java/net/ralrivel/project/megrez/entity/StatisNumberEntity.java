/*
 * Holds two counts, graduation and studying, as Strings rather than numbers, so callers must parse
 * them before doing arithmetic and may get null if a setter was never called.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class StatisNumberEntity extends CommonEntity{
	
	private String graduationNumber;
	private String studyingNumber;
	
	public String getGraduationNumber() {
		return graduationNumber;
	}
	public String getStudyingNumber() {
		return studyingNumber;
	}
	public void setGraduationNumber(String graduationNumber) {
		this.graduationNumber = graduationNumber;
	}
	public void setStudyingNumber(String studyingNumber) {
		this.studyingNumber = studyingNumber;
	}
	

}
