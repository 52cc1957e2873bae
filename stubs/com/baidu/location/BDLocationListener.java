/*
 * Stand-in for the Baidu Location SDK's BDLocationListener. The app only passes listeners through; the stand-in
 * client has no positioning device, so no location is ever delivered.
 */
package com.baidu.location;

public interface BDLocationListener {
}
