/*
 * A serializable bean that pairs a grade level's name with a grade id and a group id, filled only
 * through the setters.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

public class GradeLevelEntity implements Serializable{
    private String name;
    private String gradeId;
    private String groupId;

    /**
     * The no-argument constructor leaves all three fields null.
     */
    public GradeLevelEntity() {
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
