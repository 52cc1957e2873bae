/*
 * Carries a group id and an int open state on top of CommitEntity; openState reads 0 until it is
 * set.
 */
package net.ralrivel.project.megrez.entity;

public class GroupInfoEntity extends CommitEntity {
    private String id;
    private int openState;

    public String getId() {
        return id;
    }

    public int getOpenState() {
        return openState;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOpenState(int openState) {
        this.openState = openState;
    }
}
