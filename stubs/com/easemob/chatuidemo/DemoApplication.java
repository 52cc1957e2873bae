// Stands for com.easemob.chatuidemo.DemoApplication of the Easemob chat demo layer (shipped with the app as library
// code). The app's own Application class is used instead; only the nick name of the current chat user is kept here.
package com.easemob.chatuidemo;

/**
 * Unlike the demo's DemoApplication, an Android Application, this extends nothing.
 */
public class DemoApplication {

    /** nick name sent to the chat service at login */
    public static String currentUserNick = "";
}
