// Stands for com.hyphenate.EMError of the Easemob (Hyphenate) IM client SDK 3.x: error codes handed to the
// callbacks and carried by HyphenateException (part of the in-memory stand-in in this folder). 206 and 207 are the
// codes the app's AppContext reads in onDisconnected.
package com.hyphenate;

public class EMError {

    public static final int GENERAL_ERROR = 1;

    public static final int INVALID_USER_NAME = 101;

    public static final int USER_NOT_LOGIN = 201;

    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;

    public static final int USER_REMOVED = 207;

    public static final int GROUP_INVALID_ID = 600;
}
