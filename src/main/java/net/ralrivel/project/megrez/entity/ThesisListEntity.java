/*
 * Carries two lists of ThesisUserEntity on top of CommonEntity, one general paper list and one
 * user paper list, each stored and returned as given.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**************************************************************************************
 * 课程论文列表实体
 **************************************************************************************/
public class ThesisListEntity extends CommonEntity {
    private List<ThesisUserEntity> paperList;
    /**
     * Both lists share one element type, so the difference between them comes only from which
     * setter a caller fills; nothing here links or de-duplicates them.
     */
    private List<ThesisUserEntity> userPaperList;
    /**
     * @return the paperList
     */
    public List<ThesisUserEntity> getPaperList() {
        return paperList;
    }
    /**
     * @return the userPaperList
     */
    public List<ThesisUserEntity> getUserPaperList() {
        return userPaperList;
    }
    /**
     * @param paperList the paperList to set
     */
    public void setPaperList(List<ThesisUserEntity> paperList) {
        this.paperList = paperList;
    }
    /**
     * @param userPaperList the userPaperList to set
     */
    public void setUserPaperList(List<ThesisUserEntity> userPaperList) {
        this.userPaperList = userPaperList;
    }
}
