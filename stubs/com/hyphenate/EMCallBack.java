// Stands for com.hyphenate.EMCallBack of the Easemob (Hyphenate) IM client SDK 3.x:
// the callback of an asynchronous call of the chat service (part of the in-memory stand-in in this folder).
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
