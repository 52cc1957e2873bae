/*
 * Holds the reply to a verification-code submission: the user id, the code, a count of failed
 * attempts and a times counter, all stored as plain fields.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 *  <ConfirmCodeEntity>
 * Description:<提交验证码返回实体> 
 */
public class ConfirmCodeEntity extends CommonEntity {

    /**
     * A primitive counter. The class never increments it and never checks it against a limit, so
     * any comparison with a maximum has to happen in the caller.
     */
    private int    errorTimes;

    /**
     * Its relation to errorTimes is not enforced here; each counter can be set to any int on its
     * own.
     */
    private int    times;

    private String userId;

    private String verifyCode;

    /**
     * 
     * @brief 获取errorTimes
     */
    public int getErrorTimes() {
        return errorTimes;
    }

    /**
     * 
     * @brief 获取times
     */
    public int getTimes() {
        return times;
    }

    /**
     * 
     * @brief 获取userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 
     * @brief 获取verifyCode
     */
    public String getVerifyCode() {
        return verifyCode;
    }

    /**
     * 
     * @brief 设置errorTimes
     */
    public void setErrorTimes(int errorTimes) {
        this.errorTimes = errorTimes;
    }

    /**
     * 
     * @brief 设置times
     */
    public void setTimes(int times) {
        this.times = times;
    }

    /**
     * 
     * @brief 设置userId
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 
     * @brief 设置verifyCode
     */
    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

}
