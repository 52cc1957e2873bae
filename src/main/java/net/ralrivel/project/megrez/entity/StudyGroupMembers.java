/*
 * Holds a study group's name, leader and URL as three strings on top of CommitEntity; setters
 * store values as given and getters return them unchanged.
 */
package net.ralrivel.project.megrez.entity;

public class StudyGroupMembers extends CommitEntity {
    private String name;//小组名称
    private String groupLeader;//小组长
    private String url;//URL

    public String getGroupLeader() {
        return groupLeader;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setGroupLeader(String groupLeader) {
        this.groupLeader = groupLeader;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
