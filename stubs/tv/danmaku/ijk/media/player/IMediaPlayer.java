/*
 * Stand-in for ijkplayer's IMediaPlayer, the media player handed to the player's callbacks (the app only receives it).
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
}
