/*
 * Packs the fields sent with an assignment submission into one CommonEntity: the answer record id,
 * the current score, the resource package, a flag and the source IP, all set and read through
 * plain accessors.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/***********************************************************************
 * 提交课程活动作业
 ***********************************************************************/
public class SubmitWorkDataEntity  extends CommonEntity {

    private String answerPaperRecordId;//答卷记录ID
    /**
     * Kept as a String, so it is passed along as text and is never parsed or checked as a number
     * here.
     */
    private String currentScore;//提交时的得分
    private String resourcePackageId;//资源包
    /**
     * Defaults to false; its getter uses the boolean is-prefix, isReturnAchievement, instead of
     * get.
     */
    private boolean returnAchievement;//是否查看成绩
    private String sourceIp;//当前的主机IP


    public String getAnswerPaperRecordId() {
        return answerPaperRecordId;
    }

    public String getCurrentScore() {
        return currentScore;
    }

    public String getResourcePackageId() {
        return resourcePackageId;
    }

    public String getSourceIp() {
        return sourceIp;
    }

    public boolean isReturnAchievement() {
        return returnAchievement;
    }

    public void setAnswerPaperRecordId(String answerPaperRecordId) {
        this.answerPaperRecordId = answerPaperRecordId;
    }

    public void setCurrentScore(String currentScore) {
        this.currentScore = currentScore;
    }

    public void setResourcePackageId(String resourcePackageId) {
        this.resourcePackageId = resourcePackageId;
    }

    public void setReturnAchievement(boolean returnAchievement) {
        this.returnAchievement = returnAchievement;
    }

    public void setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
    }

}
