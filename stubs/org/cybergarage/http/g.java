/*
 * Stand-in for CyberLink for Java's HTTPResponse, under the obfuscated name the app uses (g):
 * c(status) = setStatusCode(status), f(content) = setContent(content).
 */
package org.cybergarage.http;

public class g {

    private int statusCode = 200;
    private String contentType = "text/plain; charset=utf-8";
    private String content = "";

    public g() {
    }

    public void c(int statusCode) {
        this.statusCode = statusCode;
    }

    public void f(String content) {
        this.content = content == null ? "" : content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /** the reason phrase of a status code */
    public static String reason(int statusCode) {
        switch (statusCode) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 500: return "Internal Server Error";
            default: return statusCode < 400 ? "OK" : "Error";
        }
    }
}
