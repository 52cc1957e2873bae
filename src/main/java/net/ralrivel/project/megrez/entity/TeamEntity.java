/*
 * Represents a team, its id, name and member count, on top of CommonChooseEntity.
 */
package net.ralrivel.project.megrez.entity;

/**************************************************************************************
 * 团队对象
 **************************************************************************************/
public class TeamEntity extends CommonChooseEntity{
	private String id;
	private String name;
	private int memberCount;

	
	/**
	 * Two teams are equal when they are the same object, or when both are TeamEntity with equal
	 * ids; name and member count are ignored, so two teams with id "7" but different names compare
	 * equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (o == null) {
			return false;
		} else if (!(o instanceof TeamEntity)) {
			return false;
		}
		TeamEntity entity = (TeamEntity)o;
		if(!this.getId().equals(entity.getId())){
		    return false;
		}
		return true;
	}
	public String getId() {
		return id;
	}
	public int getMemberCount() {
		return memberCount;
	}
	public String getName() {
		return name;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
