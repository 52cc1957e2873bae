/*
 * Stand-in for CyberLink for Java's HTTPRequestListener, under the obfuscated name the app uses (f):
 * a(request) = httpRequestRecieved(request), called by the server for every request it reads.
 */
package org.cybergarage.http;

public interface f {

    void a(e request);
}
