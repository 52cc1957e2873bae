// Stands for com.hyphenate.EMValueCallBack of the Easemob (Hyphenate) IM client SDK 3.x:
// the callback of an asynchronous call that answers a value (part of the in-memory stand-in in this folder).
package com.hyphenate;

public interface EMValueCallBack<T> {

    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
