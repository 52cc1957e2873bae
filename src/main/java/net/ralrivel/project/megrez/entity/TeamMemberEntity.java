package net.ralrivel.project.megrez.entity;

/**************************************************************************************
 * 团队成员
 **************************************************************************************/
public class TeamMemberEntity {
    
    private String memberAvatar;
    private String memberName;
    private int state;
       
    /**
     * @return the memberAvatar
     */
    public String getMemberAvatar() {
        return memberAvatar;
    }
    /**
     * @return the memberName
     */
    public String getMemberName() {
        return memberName;
    }
    /**
     * @return the state
     */
    public int getState() {
        return state;
    }
    /**
     * @param memberAvatar the memberAvatar to set
     */
    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }
    /**
     * @param memberName the memberName to set
     */
    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }
    /**
     * @param state the state to set
     */
    public void setState(int state) {
        this.state = state;
    }
    
}
