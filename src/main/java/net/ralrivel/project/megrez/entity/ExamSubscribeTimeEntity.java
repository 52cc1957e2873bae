/*
 * Holds one exam booking window as plain text on top of CommonEntity: the begin and end times, the
 * batch code and a state flag. The getters and setters only store and return references, with no
 * parsing or checks. Any time comparison or state test therefore happens in calling code.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class ExamSubscribeTimeEntity extends CommonEntity {
    /**
     * appointmentEndTime:预约结束时间
     * appointmentBeginTime:预约开始时间
     * examBatchCode:当前考试批次
     * state:当前预约时间状态：1预约中  0已经结束
     */
    private String appointmentBeginTime;
    private String appointmentEndTime;
    private String examBatchCode;
    private String state;


    public String getAppointmentBeginTime() {
        return appointmentBeginTime;
    }

    public String getAppointmentEndTime() {
        return appointmentEndTime;
    }

    public String getExamBatchCode() {
        return examBatchCode;
    }

    public String getState() {
        return state;
    }

    public void setAppointmentBeginTime(String appointmentBeginTime) {
        this.appointmentBeginTime = appointmentBeginTime;
    }

    public void setAppointmentEndTime(String appointmentEndTime) {
        this.appointmentEndTime = appointmentEndTime;
    }

    public void setExamBatchCode(String examBatchCode) {
        this.examBatchCode = examBatchCode;
    }

    /**
     * Stores the value as given, so a state other than the documented "1" or "0" is kept
     * unchanged.
     */
    public void setState(String state) {
        this.state = state;
    }
}
