/*
 * Bundles three lists of NoticeReceiverFilterEntity options, for batches, levels and specialties,
 * under CommonEntity. All three share one element type, so only the field a list sits in tells
 * which filter it belongs to. Each list stays null until its setter is called.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class NoticeReceiverFilterDataEntity extends CommonEntity{
	private List<NoticeReceiverFilterEntity> batchList;
	private List<NoticeReceiverFilterEntity> levelList;
	private List<NoticeReceiverFilterEntity> specialtyList;
	
	public List<NoticeReceiverFilterEntity> getBatchList() {
		return batchList;
	}
	public List<NoticeReceiverFilterEntity> getLevelList() {
		return levelList;
	}
	public List<NoticeReceiverFilterEntity> getSpecialtyList() {
		return specialtyList;
	}
	public void setBatchList(List<NoticeReceiverFilterEntity> batchList) {
		this.batchList = batchList;
	}
	public void setLevelList(List<NoticeReceiverFilterEntity> levelList) {
		this.levelList = levelList;
	}
	public void setSpecialtyList(List<NoticeReceiverFilterEntity> specialtyList) {
		this.specialtyList = specialtyList;
	}
	
	
}
