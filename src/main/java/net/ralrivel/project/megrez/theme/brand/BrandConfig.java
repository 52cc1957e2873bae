/*
 * Holds one constant package-name string as the brand application's appId.
 */
package net.ralrivel.project.megrez.theme.brand;

/**
 * 定制品牌的配置：品牌应用的 appId（应用是这个品牌时显示品牌的图标）。
 */
public class BrandConfig {

    public static final String appId = "net.ralrivel.project.shnu";
}
