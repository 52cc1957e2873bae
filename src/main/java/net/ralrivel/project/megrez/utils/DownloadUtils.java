/*
 * Hands a URL to the system download manager, which downloads in the background and shows a
 * notification that stays after completion. The user sees a toast for an empty URL, for a started
 * download, and for any failure while the request is built or enqueued.
 */
package net.ralrivel.project.megrez.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 用系统下载管理器下载文件(如新版本安装包),下载进度显示在通知栏
 */
public class DownloadUtils {

    public static void download(Activity activity, String url) {
        if (StringUtils2.isEmpty(url)) {
            Toast.makeText(activity, "下载地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            // The last path segment names the file, e.g. ".../app-release.apk" gives
            // "app-release.apk". When it is empty, the title falls back to the whole URL and no
            // destination is set, which leaves the manager's default location.
            String fileName = uri.getLastPathSegment();
            android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(uri);
            request.setTitle(StringUtils2.isEmpty(fileName) ? url : fileName);
            request.setNotificationVisibility(
                    android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            if (StringUtils2.isNotEmpty(fileName)) {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            }
            // The package MIME type is set only for names ending in ".apk", in any case, so the
            // manager records such a file as an Android package.
            if (fileName != null && fileName.toLowerCase().endsWith(".apk")) {
                request.setMimeType("application/vnd.android.package-archive");
            }
            android.app.DownloadManager manager = (android.app.DownloadManager) activity
                    .getSystemService(Activity.DOWNLOAD_SERVICE);
            manager.enqueue(request);
            Toast.makeText(activity, "开始下载，请在通知栏查看进度", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "下载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
        }
    }
}
