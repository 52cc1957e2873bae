/*
 * Stand-in for the ShareSDK WeChat plugin's WXMediaMessage: a message WeChat passes to the app.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
