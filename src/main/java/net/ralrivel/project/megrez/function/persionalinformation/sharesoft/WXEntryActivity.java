/*
 * Handles requests that WeChat sends back through ShareSDK's WechatHandlerActivity: a plain
 * request relaunches this app through its launch intent, and a show request toasts an app-extend
 * message's extra info.
 */
package net.ralrivel.project.megrez.function.persionalinformation.sharesoft;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		startActivity(this.getPackageManager().getLaunchIntentForPackage(this.getPackageName())); 
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Null messages and other media types are ignored.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}

}
