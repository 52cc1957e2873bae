/*
 * QR-login confirmation results coded as strings, "1" for success and "0" for an expired code, so
 * they must be compared with equals.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 扫码登录确认结果
 */
public enum ConfirmLoginStateEnum {
    /*登录成功*/Success("1", "登录成功"),
    /*二维码失效*/Failed("0", "二维码已失效");

    private String state;
    private String label;

    private ConfirmLoginStateEnum(String state, String label) {
        this.state = state;
        this.label = label;
    }

    public String getState() {
        return state;
    }
}
