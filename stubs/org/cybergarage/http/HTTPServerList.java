/*
 * Stand-in for CyberLink for Java's HTTPServerList: the servers of one port. open(port) opens one server on the
 * loopback address 127.0.0.1 (true when it is open).
 */
package org.cybergarage.http;

import java.util.Vector;

public class HTTPServerList extends Vector<HTTPServer> {

    private static final String LOOPBACK = "127.0.0.1";

    public HTTPServerList() {
    }

    public boolean open(int port) {
        close();
        clear();
        HTTPServer server = new HTTPServer();
        if (!server.open(LOOPBACK, port)) {
            return false;
        }
        add(server);
        return true;
    }

    public void addRequestListener(HTTPRequestListener listener) {
        for (HTTPServer server : this) {
            server.addRequestListener(listener);
        }
    }

    public HTTPServer getHTTPServer(int index) {
        return get(index);
    }

    public void start() {
        for (HTTPServer server : this) {
            server.start();
        }
    }

    public void stop() {
        for (HTTPServer server : this) {
            server.stop();
        }
    }

    public void close() {
        for (HTTPServer server : this) {
            server.close();
        }
    }
}
