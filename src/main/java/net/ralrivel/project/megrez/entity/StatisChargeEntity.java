/*
 * Wraps a list of BatchListEntity that is stored and returned by reference; it is null until
 * setBatchList is called.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class StatisChargeEntity extends CommonEntity{

private List<BatchListEntity> batchList;

public List<BatchListEntity> getBatchList() {
	return batchList;
}

public void setBatchList(List<BatchListEntity> batchList) {
	this.batchList = batchList;
}




}
