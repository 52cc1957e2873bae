/*
 * Carries the result of booking, or cancelling a booking, as a return code and a message.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 预约/取消预约结果
 */
public class SubscribeStateEntity extends CommonEntity {

    private String returnCode;
    private String returnMessage;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }
}
