/*
 * Wraps one list of simple user info objects in a CommonEntity.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**************************************************************************************
 * 人员对象
 **************************************************************************************/
public class TeamUserListEntity extends CommonEntity{
   private List<AppSimpleUserInfoEntity> teamUserList;

    /**
     * Stores the list reference as given; getTeamUserList returns that same list.
     */
    public void SetTeamUserList(List<AppSimpleUserInfoEntity> teamUserList) {
        this.teamUserList = teamUserList;
    }
    /**
     * Returns null until SetTeamUserList is called.
     */
    public List<AppSimpleUserInfoEntity> getTeamUserList() {
        
        return teamUserList;
    }
    
   
}
