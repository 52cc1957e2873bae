/*
 * Stand-in for CyberLink for Java's HTTPRequest: one request read by the server from a connection. getURI() is the
 * URI as sent, query included; getParameterList() the query parameters, URL-decoded; post(response) writes the
 * response back on the connection.
 */
package org.cybergarage.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLDecoder;

public class HTTPRequest {

    private final String method;
    private final String uri;
    private final Socket socket;
    private boolean posted = false;

    public HTTPRequest(String method, String uri, Socket socket) {
        this.method = method;
        this.uri = uri;
        this.socket = socket;
    }

    public String getMethod() {
        return method;
    }

    public String getURI() {
        return uri;
    }

    public ParameterList getParameterList() {
        ParameterList list = new ParameterList();
        int query = uri == null ? -1 : uri.indexOf('?');
        if (query < 0) {
            return list;
        }
        for (String pair : uri.substring(query + 1).split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            list.add(decode(name), decode(value));
        }
        return list;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            return s;
        } catch (IllegalArgumentException ex) {
            return s;
        }
    }

    /** post: sends the response; false when it could not be written or a response was already sent */
    public synchronized boolean post(HTTPResponse response) {
        if (posted || socket == null) {
            return false;
        }
        posted = true;
        try {
            byte[] body = response.getContent().getBytes("UTF-8");
            String head = "HTTP/1.1 " + response.getStatusCode() + " " + HTTPResponse.reason(response.getStatusCode()) + "\r\n"
                    + "Content-Type: " + response.getContentType() + "\r\n"
                    + "Content-Length: " + body.length + "\r\n"
                    + "Connection: close\r\n\r\n";
            OutputStream out = socket.getOutputStream();
            out.write(head.getBytes("ISO-8859-1"));
            if (!"HEAD".equals(method)) {
                out.write(body);
            }
            out.flush();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    public synchronized boolean isPosted() {
        return posted;
    }
}
