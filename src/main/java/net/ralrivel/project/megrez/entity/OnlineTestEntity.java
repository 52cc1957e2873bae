/*
 * Describes one online test item for display: identifiers, time window, attempt counts, score, a
 * numeric state with its text, duration and title. Every value except state is held as a String,
 * so callers that compare times or counts must parse them first; setters store values unchanged
 * and getters return them as stored.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 在线考试实体
 */

public class OnlineTestEntity extends CommonEntity {


  private String  assessmentId ;
  private String  endTime ; //结束时间
  /**
   * Both attempt counts are strings, so deciding whether another attempt is left needs parsing; a
   * text compare would put "10" before "9".
   */
  private String  factExamCount ;//实际测试次数
  private String  maxExamCount ;//最大测试次数
  private String  resourceId ;//资源编号
  private String  score ;//成绩
  private String  startTime ;//开始时间
  /**
   * The numeric code and its text in stateName are set separately, so a caller that changes one
   * must update the other to keep them matching.
   */
  private int  state ; //状态值
  private String  stateName ; //状态值文本
  private String  time ;  //测试时长
  private String title ;  //标题


    public String getAssessmentId() {
        return assessmentId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFactExamCount() {
        return factExamCount;
    }

    public String getMaxExamCount() {
        return maxExamCount;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getScore() {
        return score;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public String getStateName() {
        return stateName;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setAssessmentId(String assessmentId) {
        this.assessmentId = assessmentId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFactExamCount(String factExamCount) {
        this.factExamCount = factExamCount;
    }

    public void setMaxExamCount(String maxExamCount) {
        this.maxExamCount = maxExamCount;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
