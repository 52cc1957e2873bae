/*
 * openFile builds an ACTION_VIEW intent whose type comes from getMimeType and lets another app
 * open the file. downloadAndOpen derives a local file name from the URL and hands the download to
 * FileDownloader. On the main thread it then opens the saved file or shows a failure toast. Every
 * path of downloadAndOpen dismisses LoadingDialog.
 */
package net.ralrivel.project.megrezlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

/**
 * 用其它应用打开文件,及下载后打开文件
 */
public class FileOpener {

	/**
	 * Checked before the system MimeTypeMap, so these extensions always map to the types listed
	 * here.
	 */
	private static final Map<String, String> MIME_TYPES = new HashMap<String, String>();

	static {
		MIME_TYPES.put("doc", "application/msword");
		MIME_TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		MIME_TYPES.put("ppt", "application/vnd.ms-powerpoint");
		MIME_TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		MIME_TYPES.put("xls", "application/vnd.ms-excel");
		MIME_TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		MIME_TYPES.put("pdf", "application/pdf");
		MIME_TYPES.put("txt", "text/plain");
		MIME_TYPES.put("jpg", "image/jpeg");
		MIME_TYPES.put("jpeg", "image/jpeg");
		MIME_TYPES.put("png", "image/png");
		MIME_TYPES.put("gif", "image/gif");
		MIME_TYPES.put("wav", "audio/x-wav");
		MIME_TYPES.put("mp3", "audio/mpeg");
		MIME_TYPES.put("mp4", "video/mp4");
		MIME_TYPES.put("zip", "application/zip");
		MIME_TYPES.put("rar", "application/x-rar-compressed");
	}

	/**
	 * 按扩展名取MIME类型,未识别时返回"*&#47;*"
	 */
	public static String getMimeType(String fileName) {
		String mimeType = null;
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		if (dot >= 0 && dot < fileName.length() - 1) {
			String ext = fileName.substring(dot + 1).toLowerCase();
			mimeType = MIME_TYPES.get(ext);
			if (mimeType == null) {
				mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
			}
		}
		return mimeType == null ? "*/*" : mimeType;
	}

	/**
	 * 用其它应用打开文件(ACTION_VIEW,类型为文件的MIME类型)
	 */
	public static void openFile(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), getMimeType(file.getName()));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// When no app can handle the type, startActivity throws and the user sees a toast instead.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "没有可以打开该文件的应用！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 下载文件到dir后打开(文件已存在时直接打开);结束时关闭调用方显示的加载框
	 *
	 * @param dir 保存目录
	 * @param url 文件网址
	 * @param name 文件名(含扩展名)
	 * @param fileType 附件类型(FileTypeEnum的值)
	 */
	public static void downloadAndOpen(final Activity activity, String dir, String url, String name, int fileType) {
		if (StringUtils2.isEmpty(url)) {
			LoadingDialog.dismissLoading();
			Toast.makeText(activity, "打开失败，文件已损坏或不存在！", Toast.LENGTH_SHORT).show();
			return;
		}
		// dir must not be null; a trailing slash is added when it is missing.
		String saveDir = dir.endsWith("/") ? dir : dir + "/";
		// 网址的最后一段(附件id.扩展名)作为本地文件名,避免不同附件同名时互相覆盖
		String fileName = url.substring(url.lastIndexOf('/') + 1);
		// Example: ".../files/123.pdf?v=2" gives "123.pdf". A last segment with no dot after its
		// first character, such as "download" or ".pdf", falls back to name.
		if (fileName.indexOf('?') >= 0) {
			fileName = fileName.substring(0, fileName.indexOf('?'));
		}
		if (fileName.lastIndexOf('.') <= 0) {
			fileName = name;
		}
		// The handler is bound to the main looper, so the toast and openFile run on the UI thread
		// whatever thread reports the result.
		FileDownloader.downloadFile(saveDir, url, fileName, new Handler(activity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				LoadingDialog.dismissLoading();
				// arg2 of -1 or a null obj counts as failure; otherwise obj is read as the saved
				// file's path.
				if (msg.arg2 == -1 || msg.obj == null) {
					Toast.makeText(activity, "文件下载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				} else {
					openFile(new File((String) msg.obj), activity);
				}
			}
		});
	}
}
