/*
 * Describes one team a notice can be sent to: its id, display name and member count, all plain
 * fields with direct getters and setters.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

public class NoticeReceiverTeamsEntity implements Serializable{

	private String id;
	private String name;
	private int memberCount;
	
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
