/*
 * Holds an id, a name and two int flags, and lets the id alone decide equality and hashing, so
 * instances with the same id count as one in hash sets and maps.
 */
package net.ralrivel.project.megrez.entity;

public class OrgEntity extends CommonChooseEntity {

    private String id;
    private String name;
    private int isParent;
    private int leaf;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using instanceof lets subclass instances with the same id compare equal too.
        if (!(o instanceof OrgEntity)) return false;
        OrgEntity orgBean = (OrgEntity) o;
        if (!(this.getId().equals(orgBean.getId()))) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0; only the id feeds the hash, matching equals.
        return id == null ? 0 : id.hashCode();
    }

    public String getId() {
        return id;
    }

    public int getIsParent() {
        return isParent;
    }

    public int getLeaf() {
        return leaf;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsParent(int isParent) {
        this.isParent = isParent;
    }

    public void setLeaf(int leaf) {
        this.leaf = leaf;
    }

    public void setName(String name) {
        this.name = name;
    }
}
