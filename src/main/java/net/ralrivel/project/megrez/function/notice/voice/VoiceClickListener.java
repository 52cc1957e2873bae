/*
 * Plays a voice clip when its view is clicked. The clip's file name is the last segment of its
 * URL. A file already in the voice directory plays at once; otherwise a loading dialog is shown
 * and a downloader fetches the file. When the downloader posts back to this listener's handler,
 * the handler dismisses the dialog and either plays the file or shows a toast.
 */
package net.ralrivel.project.megrez.function.notice.voice;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

/**
 * 点击播放语音的监听器
 */
public class VoiceClickListener implements View.OnClickListener {
	private Context context;
	private String voiceUrl;
	private String voiceDir;
	private String defaultVoiceDir = Environment.getExternalStorageDirectory() + "/voice/";
	private ImageView imageView;
	private int length;

	// 处理语音下载结果
	private final Handler handler;

	{
		// The no-argument Handler binds to the Looper of the thread that builds the listener, so
		// toasts and playback run on that thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Dismissing before the switch clears the dialog for every reply, success or
				// failure.
				LoadingDialog.dismissLoading();
				switch (msg.arg1) {
				case 9999: {
					// A negative arg2 means the download failed and obj holds the error text;
					// otherwise obj is the ImageView and the bundle carries result, length and
					// voiceName.
					if (msg.arg2 < 0) {
						// 下载失败
						String errorMsg = (String) msg.obj;
						Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
					} else {
						ImageView iv = (ImageView) msg.obj;
						int result = msg.getData().getInt("result");
						// A result of -1 is treated as a failed load even when arg2 is not
						// negative.
						if (result != -1) {
							int length = msg.getData().getInt("length");
							String voiceName = msg.getData().getString("voiceName");
							playLocalVoice(voiceName, length, iv);
						} else {
							Toast.makeText(context, "语音加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
				default:
					break;
				}
			}

		};
	}

	public VoiceClickListener(Context context, String voiceDir, String voiceUrl, int length, ImageView imageView) {
		this.context = context;
		this.voiceDir = voiceDir;
		this.voiceUrl = voiceUrl;
		this.length = length;
		this.imageView = imageView;
	}

	private void playVoice(String url, int length, ImageView iv) {
		// For example, a URL ending in /files/123.amr gives voiceName 123.amr and the path
		// voiceDir plus 123.amr, joined with no separator added.
		String voiceName = url.substring(url.lastIndexOf("/") + 1);
		String path = voiceDir + voiceName;
		File file = new File(path);
		if (file.exists()) {
			playLocalVoice(voiceName, length, iv);
		} else {
			LoadingDialog.showLoading(context, "语音加载中，请稍后...");
			VoiceDownloader downloader = new VoiceDownloader(handler, context, voiceDir, length);
			if(url!=null&&!url.equals("")){
				downloader.loadVoice(url, voiceName, iv);
			}
		}
	}

	// 用于播放本地语音
	private void playLocalVoice(String voiceName, int length, ImageView iv) {
		// The file is checked again because the handler also calls this after a download; if it is
		// still absent, nothing plays.
		String path = voiceDir + voiceName;
		File file = new File(path);
		if (file.exists()) {
			VoicePlayer voicePlayer = new VoicePlayer(voiceDir, voiceName, iv);
			try {
				// The manager decides whether this click starts, pauses or resumes the clip, and
				// pauses any other clip that is playing.
				VoicePlayerManager.play(voicePlayer);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		playVoice(voiceUrl, length, imageView);
	}
}
