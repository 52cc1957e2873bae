/*
 * Holds one AppConfig as a lazily created singleton, built in the constructor. refresh swaps in a
 * new instance. The tenant code is a constant. getAppId returns the app's package name, or ""
 * before the application exists.
 */
package net.ralrivel.project.megrez.theme;

import net.ralrivel.project.megrez.global.MegrezApplication;

/**
 * 皮肤（租户界面配置）管理
 */
public class ThemeManager {

    /** 应用所属租户的代码 */
    private static final String TENANT_CODE = "omicron";

    private static ThemeManager instance;

    private AppConfig config;

    private ThemeManager() {
        refresh();
    }

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * 重新加载租户的界面配置
     */
    public void refresh() {
        // AppConfig holds no state, so a fresh instance returns the same values. Callers that kept
        // the old reference keep using it.
        config = new AppConfig();
    }

    /**
     * 租户的界面配置
     */
    public AppConfig getConfig() {
        return config;
    }

    public String getTenantCode() {
        return TENANT_CODE;
    }

    /**
     * 应用的 appId（包名）
     */
    public String getAppId() {
        MegrezApplication application = MegrezApplication.getInstance();
        // Returns an empty string if called before MegrezApplication.onCreate.
        return application == null ? "" : application.getPackageName();
    }
}
