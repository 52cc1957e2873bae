/*
 * Extends CommonChooseEntity with a person's user id, real name and avatar. Equality and hashing
 * depend on the user id alone.
 */
package net.ralrivel.project.megrez.entity;

/**
 * 选人时的人员（机构下的用户），code 为所在机构编码
 */
public class PeopleEntity extends CommonChooseEntity {

    private String userId;
    private String realName;
    private String avatar;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also accepts subclasses, so a subclass instance with the same userId counts
        // as equal.
        if (!(o instanceof PeopleEntity)) return false;
        PeopleEntity people = (PeopleEntity) o;
        // Two people whose userId is null are equal only if they are the same object, yet hashCode
        // gives both 0. Hashed sets still keep them apart, because equals decides.
        return userId != null && userId.equals(people.userId);
    }

    @Override
    public int hashCode() {
        return userId != null ? userId.hashCode() : 0;
    }

    public String getRealName() {
        return realName;
    }

    public String getAvatar() {
        return avatar;
    }
}
