/*
 * Downloads a URL into a local directory on a new background thread and reports the outcome as a
 * Handler message. arg2 is 1 when the file already exists and nothing is fetched, 0 after a fresh
 * download and -1 on any failure. obj is the absolute path or null. The worker opens an HTTP GET
 * stream with openUrlStream, then copies it to disk with writeStreamToFile, which creates the
 * directory and file first. The instance method download wraps the static downloadFile so that obj
 * carries only the file name.
 */
package net.ralrivel.project.megrezlib.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {

	/**
	 * Used only by download(); the static downloadFile takes its own arguments.
	 */
	private String url;

	/**
	 * Must end with "/", because the target path is built by plain string concatenation.
	 */
	private String saveDirPath;

	/**
	 * @param url 下载文件的网络地址
	 * @param saveDirPath 存放文件的本地路径，以"/"结束
	 */
	public FileDownloader(String url, String saveDirPath) {
		this.url = url;
		this.saveDirPath = saveDirPath;
	}

	/**
	 * 下载文件，结果同downloadFile，但msg.obj为文件名fileName(出错时为null)
	 */
	public void download(final String fileName, final Handler handler) {
		// The wrapper Handler shares the caller's Looper, so the rewrite below runs on the same
		// thread as the caller's handler.
		downloadFile(saveDirPath, url, fileName, new Handler(handler.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is forwarded because the incoming message belongs to the framework once
				// handleMessage returns.
				Message result = Message.obtain(msg);
				// obj is non-null only when arg2 is 0 or 1, so failures keep null and successes
				// swap the full path for the bare file name.
				if (result.obj != null) {
					result.obj = fileName;
				}
				handler.sendMessage(result);
			}
		});
	}

	/**
	 * 下载文件至本地，并返回保存后的文件路径，本方法为异步方法 将文件的流写入文本是耗时方法，
	 * 所以本方法从创建执行线程，发起网络请求至将返回结果交给handler处理是一个异步过程 特此说明
	 * 无参数返回值，请使用msg.arg2判断处理结果， msg.arg2 = -1 处理异常, msg.arg2 = 0 下载完毕, 文件路径为msg.obj;
	 * 文件已存在，直接返回文件存在的路径，msg.arg2 = 1,文件路径为msg.obj;
	 * 
	 * @param String
	 *            saveDirPath 存放文件的本地路径，以"/"结束
	 * @param String
	 *            url 下载文件的网络地址
	 * @param String
	 *            fileName 文件名
	 * @param Handler
	 *            handler 处理后的返回处理
	 */
	public static void downloadFile(final String saveDirPath, final String url, final String fileName,
			final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream in = null;
				File saveFile = null;
				String result = null;
				Message msg = new Message();
				msg.arg1 = 629145;
				try {
					// E.g. "/sdcard/dl/" + "a.zip" gives "/sdcard/dl/a.zip"; without the trailing
					// "/" the name would run into the directory name.
					String filePath = saveDirPath + fileName;
					// An existing file is reported with arg2 1 and no network request, whatever
					// its content or size.
					if (fileExists(filePath)) {
						result = filePath;
						msg.arg2 = 1;
					} else {
						in = openUrlStream(url);
						if (in == null) {
							msg.arg2 = -1;
							result = null;
						} else {
							saveFile = writeStreamToFile(saveDirPath, fileName, in);
							if (saveFile == null) {
								msg.arg2 = -1;
								result = null;
							} else {
								msg.arg2 = 0;
								result = saveFile.getAbsolutePath();
							}
						}
					}
				} catch (Exception e) {
					// Any exception, including an IOException thrown by openUrlStream, ends as
					// arg2 -1 with obj null.
					msg.arg2 = -1;
					result = null;
					e.printStackTrace();
				} finally {
					// Sends one message from the worker thread; the Handler delivers it on its own
					// Looper.
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 将http的输出流写成文件， 方法成功与否通过返回的File对象状态判断
	 * 
	 * @param saveDirPath
	 *            存放文件的目录，以"/"结束
	 * @param fileName
	 *            文件名
	 * @param in
	 *            HttpURLConnection返回的流对象,请保证该流对象正常
	 * @return File 文件创建失败时为空
	 */
	private static File writeStreamToFile(String saveDirPath, String fileName, InputStream in) {
		File file = null;
		FileOutputStream out = null;
		byte[] buffer = new byte[1024];
		int hasReadBytes = 0;
		try {
			createDirectory(saveDirPath);
			file = createFile(saveDirPath + fileName);
			out = new FileOutputStream(file);
			// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
			while ((hasReadBytes = in.read(buffer)) != -1) {
				out.write(buffer, 0, hasReadBytes);
			}
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// A partial file is deleted on any error, so a later call does not find it through
			// fileExists and report it as already downloaded.
			if (file != null) {
				file.delete();
				file = null;
			}
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * 读取URL中的内容为InputStream 请务必调用该方法后的InputStream.close()
	 * 
	 * @param url
	 *            网络地址 <font color=red>并且网络地址可以连通</font>
	 * @return InputStream 输入流
	 */
	private static InputStream openUrlStream(String url) throws IOException {
		InputStream is = null;
		HttpURLConnection con = null;
		try {
			URL urlConn = new URL(url);
			con = (HttpURLConnection) urlConn.openConnection();

			con.setConnectTimeout(5 * 1000);
			con.setReadTimeout(15 * 1000);
			con.setRequestMethod("GET");
			con.setDoInput(true);

			// Any status other than 200 returns null, which downloadFile reports as arg2 -1. Only
			// a malformed URL is caught here; other IOExceptions propagate to the caller.
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = con.getInputStream();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param filePath
	 *            文件路径,包含文件名
	 * 
	 * @return boolean 文件是否存在
	 */
	private static boolean fileExists(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}

	/**
	 * 创建一个可读写的文件
	 * 
	 * @param fullPath
	 *            文件路径,包含文件名
	 * 
	 * @return File
	 * 
	 * @throws IOException
	 */
	private static File createFile(String fullPath) throws IOException {
		File file = new File(fullPath);
		// The boolean result is ignored, so an existing file is reused; the FileOutputStream
		// opened afterwards truncates it.
		file.createNewFile();
		return file;
	}

	/**
	 * 创建目录
	 * 
	 * @param fullDirPath
	 *            目录名称
	 */
	private static File createDirectory(String fullDirPath) {
		File dir = new File(fullDirPath);
		dir.mkdirs();
		return dir;
	}
	
}
