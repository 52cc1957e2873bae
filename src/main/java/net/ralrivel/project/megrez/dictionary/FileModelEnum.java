/*
 * Module names sent as the upload parameter for notice attachments, photo search and avatars.
 * value and label hold the same string, so either getter gives the wire value.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 文件上传的模块名（上传参数 modelName）
 */
public enum FileModelEnum {
    /*通知附件*/Notice("notice", "notice"),
    /*拍照搜题*/Photo("photo", "photo"),
    /*头像*/HeaderImage("headImage", "headImage");

    private String value;
    private String label;

    private FileModelEnum(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
