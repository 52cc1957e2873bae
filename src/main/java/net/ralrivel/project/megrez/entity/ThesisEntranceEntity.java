package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**************************************************************************************
 * 课程设计实体
 **************************************************************************************/
public class ThesisEntranceEntity extends CommonEntity {

    private String batchCode;   //批次号
    private String headMessage;  //注意事项
    private String middleMessage; //提示信息
    private int state; //状态 未开始 、已开始、 已结束
    private String startTime; //开始时间
    private String endTime;  //结束时间
    private String studentNumber;  //提交人数
    private List<ThesisEntity> paperList;  

    /**
     * @return the batchCode
     */
    public String getBatchCode() {
        return batchCode;
    }

    /**
     * @return the endTime
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * @return the headMessage
     */
    public String getHeadMessage() {
        return headMessage;
    }

    /**
     * @return the middleMessage
     */
    public String getMiddleMessage() {
        return middleMessage;
    }

    /**
     * @return the paperList
     */
    public List<ThesisEntity> getPaperList() {
        return paperList;
    }

    /**
     * @return the startTime
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * @return the state
     */
    public int getState() {
        return state;
    }

    /**
     * @return the studentNumber
     */
    public String getStudentNumber() {
        return studentNumber;
    }

    /**
     * @param batchCode the batchCode to set
     */
    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    /**
     * @param endTime the endTime to set
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * @param headMessage the headMessage to set
     */
    public void setHeadMessage(String headMessage) {
        this.headMessage = headMessage;
    }

    /**
     * @param middleMessage the middleMessage to set
     */
    public void setMiddleMessage(String middleMessage) {
        this.middleMessage = middleMessage;
    }

    /**
     * @param paperList the paperList to set
     */
    public void setPaperList(List<ThesisEntity> paperList) {
        this.paperList = paperList;
    }

    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * @param state the state to set
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * @param studentNumber the studentNumber to set
     */
    public void setStudentNumber(String studentNumber) {
        this.studentNumber = studentNumber;
    }

    
}
