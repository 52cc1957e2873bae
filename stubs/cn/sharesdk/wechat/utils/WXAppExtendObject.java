/*
 * Stand-in for the ShareSDK WeChat plugin's WXAppExtendObject: app content of a WeChat message, with its extra info.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements IMediaObject {

    public String extInfo;

    public WXAppExtendObject() {
    }

    public WXAppExtendObject(String extInfo) {
        this.extInfo = extInfo;
    }
}
