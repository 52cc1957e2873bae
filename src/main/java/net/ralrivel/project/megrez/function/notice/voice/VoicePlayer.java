/*
 * Plays a voice file at dir plus file name on the voice-call audio stream while running the
 * ImageView's frame animation. The constructor prepares a MediaPlayer. On completion the listener
 * releases that player, clears the field and shows a static icon, so start() then builds and
 * prepares a fresh player with the same listener.
 */
package net.ralrivel.project.megrez.function.notice.voice;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import net.ralrivel.project.megrez.R;

/**
 * 语音播放器
 */
public class VoicePlayer {
	private MediaPlayer player;
	private AnimationDrawable animation;
	private String fileName;
	private String dir;
	private OnCompletionListener completionListener;

	public VoicePlayer(String dir, String fileName, final ImageView imageView) {
		this.dir = dir;
		this.fileName = fileName;
		// ImageView作为播放动画
		imageView.setBackgroundResource(R.drawable.voice_playing_anim);
		animation = (AnimationDrawable) imageView.getBackground();
		player = new MediaPlayer();
		// 指定流的类型
		player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		// 设置在音频播放结束时触发的事件，获取播放完成的句柄
		player.setOnCompletionListener(completionListener = new OnCompletionListener() {
			// 当音频播放完的时候就停止
			@Override
			public void onCompletion(MediaPlayer mp) {
				imageView.setBackgroundResource(R.mipmap.voice3);
				mp.release();
				// The field is cleared only when it still refers to the finished player, which
				// makes the next start() recreate it.
				if (player == mp) {
					player = null;
				}
			}
		});
		// 指定音频来源
		File file = new File(dir + fileName);
		try {
			player.setDataSource(file.getAbsolutePath());
			// 同步的方式装载流媒体文件
			player.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void start() throws IllegalStateException, IOException {
		// Unlike in the constructor, failures here from setDataSource or prepare propagate to the
		// caller.
		if (player == null) {
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			player.setOnCompletionListener(completionListener);
			player.setDataSource(new File(dir + fileName).getAbsolutePath());
			player.prepare();
		}
		player.start();
		animation.start();
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public void pause() {
		if (player != null) {
			player.pause();
		}
		// The animation is stopped even when completion has already released the player.
		if (animation.isRunning()) {
			animation.stop();
		}
	}

	public String getFileName() {
		return fileName;
	}
}
