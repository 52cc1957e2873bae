/*
 * Builds the service URLs for the app's fixed environment. A lazily created singleton wraps an
 * OmicronUrlConfig for that environment code. Each public getter passes one of its URLs through
 * toServer. When the megrez.server system property is set, toServer swaps that URL's scheme, host
 * and port for the property's value. The property is read again on every call, so a change applies
 * to later calls without recreating the instance.
 */
package net.ralrivel.project.megrez.global;

import net.ralrivel.project.megrez.config.ApiClient;
import net.ralrivel.project.megrez.config.OmicronUrlConfig;
import net.ralrivel.project.megrez.dictionary.EnvironmentEnum;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 运行环境配置：应用所属租户在当前运行环境下的服务地址。
 *
 * 设置（Java 系统属性）megrez.server=scheme://host[:port] 时，各地址保留原来的路径和参数，
 * 只把协议、主机和端口换成这个值（例如指向本机的服务）；不设置时使用配置中的地址。
 */
public class EnvironmentConfig {

    /** 指定服务地址的系统属性 */
    public static final String SERVER_PROPERTY = "megrez.server";

    /** 当前运行环境 */
    private static final String ENVIRONMENT = EnvironmentEnum.ZS.getCode();

    private static EnvironmentConfig instance;

    /** 租户在当前环境下的服务地址 */
    private ApiClient apiClient;

    private EnvironmentConfig() {
        apiClient = new OmicronUrlConfig(ENVIRONMENT);
    }

    public static synchronized EnvironmentConfig getInstance() {
        if (instance == null) {
            instance = new EnvironmentConfig();
        }
        return instance;
    }

    /**
     * 接口（路由）地址
     */
    public String getBaseUrl() {
        return toServer(apiClient.getRouterUrl());
    }

    /**
     * 文件上传地址
     */
    public String getUploadUrl() {
        return toServer(apiClient.getUploadUrl());
    }

    /**
     * 文件服务（头像、拍照等）上传地址
     */
    public String getFileUrl() {
        return toServer(apiClient.getVenusUrl());
    }

    /**
     * 资源文件地址，服务器返回的相对路径都以它为前缀
     */
    public String getResourceHost() {
        // getResourceHost and getWebUrl read the same source URL, so they always return equal
        // strings.
        return toServer(apiClient.getResourceUrl());
    }

    /**
     * 资源文件地址（头像、附件、语音等的前缀）
     */
    public String getWebUrl() {
        return toServer(apiClient.getResourceUrl());
    }

    /**
     * 设置了 megrez.server 时，把地址的协议、主机和端口换成它的值，保留路径和参数
     */
    private static String toServer(String url) {
        // A null or empty property leaves the configured URL untouched, and a null URL is returned
        // as null.
        String server = System.getProperty(SERVER_PROPERTY);
        if (StringUtils2.isEmpty(server) || url == null) {
            return url;
        }
        // Trailing slashes are stripped so the path kept from the URL, which starts with '/', is
        // not doubled.
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int pathStart = start;
        while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) {
            pathStart++;
        }
        return server + url.substring(pathStart);
    }
}
