// Stands for com.hyphenate.exceptions.HyphenateException of the Easemob (Hyphenate) IM client SDK 3.x:
// the error of a call of the chat service (part of the in-memory stand-in in this folder).
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    private int errorCode = -1;

    public HyphenateException(String message) {
        super(message);
    }

    public HyphenateException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
