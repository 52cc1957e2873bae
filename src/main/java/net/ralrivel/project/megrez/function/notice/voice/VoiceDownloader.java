/*
 * Fetches a voice file over HTTP into a local folder on a background thread and reports the
 * outcome to a Handler. loadVoice and downloadVoice each start a thread that calls
 * downloadIfAbsent. That method skips the download when dir plus file name already exists;
 * otherwise it opens the URL with openStream and copies it to disk with writeStream. The result
 * code is 1 for an existing file, 0 for a new download and -1 on failure, and it goes into the
 * message's Bundle under "result".
 */
package net.ralrivel.project.megrez.function.notice.voice;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 根据url下载语音文件
 */
public class VoiceDownloader {
	// 字符串的URL
	private URL url;
	private Handler handler;
	// 语音文件存放的本地目录
	private String defaultDir = Environment.getExternalStorageDirectory() + "/voice/";
	// 语音文件存放的本地目录
	private String dir;
	/**
	 * Voice length that loadVoice passes on to the handler; only the four-argument constructor
	 * sets it, otherwise it stays 0.
	 */
	private int length;
	private Context context;

	public VoiceDownloader(Handler handler, Context context) {
		this.context = context;
		this.handler = handler;
		this.dir = defaultDir;
	}

	public VoiceDownloader(Handler handler, Context context, String dir, int length) {
		this.context = context;
		this.handler = handler;
		this.dir = dir;
		this.length = length;
	}

	/*
	 * 把流写到文件中
	 */
	private File writeStream(String folder, String fileName, InputStream is) {
		// Returns the written file, or null when any step fails; the partial file is deleted so
		// that a later downloadIfAbsent call does not find it and skip the download.
		OutputStream os = null;
		File file = null;
		try {
			// 创建目录
			createDir(folder);
			// 创建文件
			file = createFile(folder + fileName);
			os = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
			if (file != null) {
				file.delete();
				file = null;
			}
		} finally {
			try {
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/*
	 * 获取流
	 */
	private InputStream openStream(String path) throws IOException {
		InputStream is = null;
		HttpURLConnection conn;
		try {
			url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// Returns null if the URL is malformed; writeStream then fails on its first read, so
		// downloadIfAbsent reports -1.
		return is;
	}

	/*
	 * 创建文件
	 */
	private File createFile(String fileName) throws IOException {
		File file = new File(fileName);
		file.createNewFile();
		return file;
	}

	/*
	 * 创建文件夹
	 */
	private File createDir(String dir) {
		File dirFile = new File(dir);
		dirFile.mkdirs();
		return dirFile;
	}

	/*
	 * 文件是否存在
	 */
	private boolean fileExists(String dir) {
		File file = new File(dir);
		return file.exists();
	}

	/**
	 * 下载语音到本地目录，结果连同ImageView和语音长度一起发给handler
	 */
	public void loadVoice(String url, String fileName, ImageView iv) {
		new Thread() {
			public void run() {
				int result;
				Message message = new Message();
				// Every message carries 9999 in arg1. With a null or empty URL the message is
				// still sent, with arg2 left at 0 and no Bundle data.
				message.arg1 = 9999;
				try {
					if (url != null && !url.equals("")) {
						result = downloadIfAbsent(url, dir, fileName);
						message.arg2 = 0;
						message.obj = iv;
						Bundle data = new Bundle();
						data.putInt("result", result);
						data.putInt("length", length);
						data.putString("voiceName", fileName);
						message.setData(data);
					}
				} catch (Exception e) {
					message.arg2 = -1;
					e.printStackTrace();
				} finally {
					// Sending in finally gives the handler exactly one message per call, with arg2
					// set to -1 when an exception escaped the download.
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * 根据URL下载语音文件
	 * 
	 * @param urlStr
	 *            语音的url
	 */
	public void downloadVoice(String urlStr, String voiceDir, String voiceName) {
		new Thread() {
			public void run() {
				int result;
				Message message = new Message();
				message.arg1 = 9999;
				try {
					if (urlStr != null && !urlStr.equals("")) {
						result = downloadIfAbsent(urlStr, voiceDir, voiceName);
						// result = 1表示文件已经存在， result =
						// 0表示文件不存在，下载成功，result = -1表示下载失败
						message.arg2 = 0;
						Bundle data = new Bundle();
						data.putInt("result", result);
						data.putString("voiceName", voiceName);
						message.setData(data);
					}
				} catch (Exception e) {
					message.arg2 = -1;
					e.printStackTrace();
				} finally {
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * 1.如果文件不存在便下载
	 */
	public int downloadIfAbsent(String urlStr, String dir, String voiceName) {
		File file;
		int result = -1;

		// 1.如果文件不存在便下载
		if (!fileExists(dir + voiceName)) {
			InputStream is;
			try {
				is = openStream(urlStr);
				// 写入文件
				file = writeStream(dir, voiceName, is);
				if (file != null) {
					result = 0;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// 文件存在直接返回
			result = 1;
		}
		return result;
	}
}
