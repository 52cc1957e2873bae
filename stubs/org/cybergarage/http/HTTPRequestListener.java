/*
 * Stand-in for CyberLink for Java's HTTPRequestListener: httpRequestRecieved(request) is called by the server for
 * every request it reads.
 */
package org.cybergarage.http;

public interface HTTPRequestListener {

    void httpRequestRecieved(HTTPRequest request);
}
