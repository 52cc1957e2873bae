package net.ralrivel.project.megrez.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ChoosePeopleResultEntity implements Serializable {
    
    private ArrayList<String>       friends;
    
    private ArrayList<OrgEntity>    orgs;
    
    private ArrayList<PeopleEntity> people;
    
    private ArrayList<TeamEntity>   teams;
    
    /**
     * 返回 friends.
     * 
     * @return friends.
     */
    public ArrayList<String> getFriends() {
        return friends;
    }
    
    /**
     * 返回 orgs.
     * 
     * @return orgs.
     */
    public ArrayList<OrgEntity> getOrgs() {
        return orgs;
    }
    
    /**
     * 返回 people.
     * 
     * @return people.
     */
    public ArrayList<PeopleEntity> getPeople() {
        return people;
    }
    
    /**
     * 返回 teams.
     * 
     * @return teams.
     */
    public ArrayList<TeamEntity> getTeams() {
        return teams;
    }
    
    /**
     * @param friends  friends.
     */
    public void setFriends(ArrayList<String> friends) {
        this.friends = friends;
    }
    
    /**
     * @param orgs  orgs.
     */
    public void setOrgs(ArrayList<OrgEntity> orgs) {
        this.orgs = orgs;
    }
    
    /**
     * @param people  people.
     */
    public void setPeople(ArrayList<PeopleEntity> people) {
        this.people = people;
    }
    
    /**
     * @param teams  teams.
     */
    public void setTeams(ArrayList<TeamEntity> teams) {
        this.teams = teams;
    }
    
}
