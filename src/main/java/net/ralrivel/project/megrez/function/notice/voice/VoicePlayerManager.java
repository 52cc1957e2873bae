/*
 * Keeps one static current player and a cache of paused players keyed by file name. Clicking the
 * clip that is playing pauses it, clicking it again resumes it, and starting a different clip
 * pauses the one that is playing.
 */
package net.ralrivel.project.megrez.function.notice.voice;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 语音播放管理器
 */
public class VoicePlayerManager {
	private static VoicePlayer currentPlayer;
	private static Map<String, VoicePlayer> playerCache = new HashMap<String, VoicePlayer>();

	public static void pauseCurrent() {
		if (currentPlayer != null && currentPlayer.isPlaying()) {
			currentPlayer.pause();
		}
	}

	public static void play(VoicePlayer vp) throws IllegalStateException, IOException {
		// An empty name is used when nothing is current, so the comparisons below never call a
		// method on null.
		String cpFileName = currentPlayer == null ? "" : currentPlayer.getFileName();
		String vpFileName = vp.getFileName();
		// 当前正在播放，并点击了当前正在播放的参数vp
		if (currentPlayer != null && currentPlayer.isPlaying() && cpFileName.equals(vpFileName)) {
			currentPlayer.pause();
			// The paused player is cached under its file name, so the next click resumes it rather
			// than starting it over.
			playerCache.put(vpFileName, currentPlayer);
		} else if (currentPlayer != null && currentPlayer.isPlaying() && !cpFileName.equals(vpFileName)) {
			// 当前正在播放的不是参数vp
			currentPlayer.pause();
			playerCache.put(currentPlayer.getFileName(), currentPlayer);
			currentPlayer = vp;
			vp.start();
		} else if (playerCache.get(vpFileName) != null) {
			// Reached when nothing is playing; the cached player for this file is resumed in place
			// of the new vp.
			currentPlayer = playerCache.get(vpFileName);
			currentPlayer.start();
			playerCache.remove(vp.getFileName());
		} else {
			// 当前没有播放
			currentPlayer = vp;
			vp.start();
		}
	}
}
