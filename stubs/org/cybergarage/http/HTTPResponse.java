/*
 * Stand-in for CyberLink for Java's HTTPResponse: a status code and a text content.
 */
package org.cybergarage.http;

public class HTTPResponse {

    private int statusCode = 200;
    private String contentType = "text/plain; charset=utf-8";
    private String content = "";

    public HTTPResponse() {
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setContent(String content) {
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
