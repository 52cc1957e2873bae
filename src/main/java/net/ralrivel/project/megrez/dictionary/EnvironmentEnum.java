/*
 * Runtime environments from development to production. Each is identified by the lowercase string
 * code that getCode returns; the label has no getter.
 */
package net.ralrivel.project.megrez.dictionary;

/**
 * 运行环境
 */
public enum EnvironmentEnum {
    /*开发环境*/DEV("dev", "开发环境"),
    /*测试环境*/TEST("test", "测试环境"),
    /*验收环境*/YS("ys", "验收环境"),
    /*预上线环境*/YSC("ysc", "预上线环境"),
    /*正式环境*/ZS("zs", "正式环境");

    private String code;
    private String label;

    private EnvironmentEnum(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getCode() {
        return code;
    }
}
