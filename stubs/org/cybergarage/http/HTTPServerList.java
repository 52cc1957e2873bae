/*
 * Stand-in for CyberLink for Java's HTTPServerList: the servers of one port. The obfuscated names the app uses:
 * b(port) = open(port), here one server on the loopback address 127.0.0.1 (true when it is open); a(listener) =
 * addRequestListener; c() = start(); a(index) = getHTTPServer(index); d() = stop(); a() = close().
 */
package org.cybergarage.http;

import java.util.Vector;

public class HTTPServerList extends Vector<h> {

    private static final String LOOPBACK = "127.0.0.1";

    public HTTPServerList() {
    }

    public boolean b(int port) {
        a();
        clear();
        h server = new h();
        if (!server.open(LOOPBACK, port)) {
            return false;
        }
        add(server);
        return true;
    }

    public void a(f listener) {
        for (h server : this) {
            server.addRequestListener(listener);
        }
    }

    public h a(int index) {
        return get(index);
    }

    public void c() {
        for (h server : this) {
            server.start();
        }
    }

    public void d() {
        for (h server : this) {
            server.stop();
        }
    }

    public void a() {
        for (h server : this) {
            server.close();
        }
    }
}
