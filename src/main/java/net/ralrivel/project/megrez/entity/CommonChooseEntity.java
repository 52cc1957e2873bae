package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

/**
 * Selection state for one chooser entry: a code, an availability flag, a checked marker and a
 * count of selected users, all plain stored values.
 */
public class CommonChooseEntity implements Serializable {
    
    /** 邀请状态. */
    private String code;
    
    /** 可用标识. */
    private boolean isAvailable = true;
    
    /** 是否全选. */
    private int     isChecked;
    
    /** 选择人数. */
    private int     userCount;
    
    public String getCode() {
        return code;
    }
    
    public int getIsChecked() {
        return isChecked;
    }
    
    public int getUserCount() {
        return userCount;
    }
    
    public boolean isAvailable() {
        return isAvailable;
    }
    
    public void setCode(String code) {
        this.code = code;
    }
    
    public void setIsAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }
    
    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }
    
    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }
}
