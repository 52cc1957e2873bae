/*
 * Holds public static, non-final server host, port, status and error code values, which any caller
 * can read or reassign.
 */
package net.ralrivel.project.megrez.webserver;

/**
 * Web Server配置类
 *
 */
public class ServerConfig {
    public static String serverHost = "10.0.2.2";// 服务器地址
    
    private static String acceptHeader = "*/*";// Header-HTTP
    
    public static String statusCode = "0";
    public static String errorCode = "0";
    
    public static int serverPort = 8080;// Web服务器端口号
}
