/*
 * Read-only link card for the discover page: name, text content, image path, target URL and an
 * appVersion string, kept as given with no parsing or checks.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 发现页的链接
 */
public class DiscoverLinkEntity extends CommonEntity {

    private String name;
    private String appVersion;
    private String content;
    private String imagePath;
    private String url;

    public String getName() {
        return name;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getContent() {
        return content;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getUrl() {
        return url;
    }
}
