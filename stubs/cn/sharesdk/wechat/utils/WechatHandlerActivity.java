/*
 * Stand-in for the ShareSDK WeChat plugin's WechatHandlerActivity, the Activity WeChat (a host program, not present
 * here) starts to hand a request to the app. The request comes in the Intent: EXTRA_COMMAND is COMMAND_GET_MESSAGE
 * (WeChat asks the app for a message) or COMMAND_SHOW_MESSAGE (WeChat shows the app's message, whose app content
 * carries EXTRA_EXT_INFO); the matching callback runs, then the Activity finishes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    public static final String EXTRA_COMMAND = "wechat_command";
    public static final String EXTRA_EXT_INFO = "wechat_ext_info";
    public static final int COMMAND_GET_MESSAGE = 3;
    public static final int COMMAND_SHOW_MESSAGE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
        finish();
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        int command = intent.getIntExtra(EXTRA_COMMAND, 0);
        if (command == COMMAND_GET_MESSAGE) {
            onGetMessageFromWXReq(new WXMediaMessage());
        } else if (command == COMMAND_SHOW_MESSAGE) {
            String extInfo = intent.getStringExtra(EXTRA_EXT_INFO);
            onShowMessageFromWXReq(new WXMediaMessage(extInfo == null ? null : new WXAppExtendObject(extInfo)));
        }
    }

    /** WeChat asks the app for a message */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat shows a message of the app */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
