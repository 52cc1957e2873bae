/*
 * Stand-in for the ShareSDK WeChat plugin's IMediaObject: the content object of a WeChat message.
 */
package cn.sharesdk.wechat.utils;

public interface IMediaObject {
}
