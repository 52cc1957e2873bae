/*
 * Stand-in for the project's IjkPlayer video player widget (an ijkplayer/FFmpeg renderer with its controller).
 * No video is decoded or drawn: play() reads the source (an HLS .m3u8 playlist, local or over http) in the background
 * to learn its duration, then the player is prepared and "plays": the position runs with the clock from the start
 * position, and when it reaches the duration the player completes. It answers isPlaying/isFinish, follows the
 * Activity's lifecycle (onPause pauses, onResume resumes) and back key (leaves landscape full screen first), and calls
 * the app's listeners as a player would. pause()/start() are what the controller's play button does.
 */
package tv.danmaku.ijk.media.player.widget.media;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Playback is imitated on the main-thread Handler rather than decoded. A background thread only
 * measures the source, then posts the result back. That result is dropped if play or onDestroy has
 * run since, which the serial check shows. Completion is a delayed Runnable set for the time left,
 * and the position is worked out from the uptime clock rather than from frames.
 */
public class IjkPlayer {

    private static final String TAG = "IjkPlayer";

    public interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    public interface OnPauseListener {
        void onPause();
    }

    public interface OnBufferLengthListener {
        void onBufferLength(long time);
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_COMPLETED = 4;
    private static final int STATE_ERROR = -1;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Every listener is handed this one empty IMediaPlayer, so nothing can be read from it, unlike
     * ijkplayer's own player, which passes itself to its listeners.
     */
    private final IMediaPlayer mediaPlayer = new IMediaPlayer() {
    };

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnPauseListener onPauseListener;
    private OnBufferLengthListener onBufferLengthListener;

    private String title;
    private String url;
    private int state = STATE_IDLE;
    /** counts the sources played, so that a late answer for an older source is dropped */
    private int playSerial = 0;
    private int duration = 0;
    /** the position when playing last started, and the clock then */
    private int startPosition = 0;
    private long startUptime = 0;
    private boolean pausedByLifecycle = false;
    private boolean fullScreen = false;

    private final Runnable completeRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_PLAYING) {
                startPosition = duration;
                state = STATE_COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mediaPlayer);
                }
            }
        }
    };

    public IjkPlayer(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void play(String url, int startPosition) {
        play(url, startPosition, false, null);
    }

    /**
     * @param sendHeaders whether the headers go with the requests for the source
     */
    public void play(final String url, final int startPosition, boolean sendHeaders, Map<String, String> headers) {
        stopPlayback();
        this.url = url;
        this.state = STATE_PREPARING;
        final int serial = ++playSerial;
        final Map<String, String> requestHeaders = sendHeaders ? headers : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long begin = SystemClock.uptimeMillis();
                final int length = readDuration(url, requestHeaders);
                final long bufferTime = SystemClock.uptimeMillis() - begin;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (serial != playSerial || state != STATE_PREPARING) return;
                        if (length < 0) {
                            state = STATE_ERROR;
                            Log.e(TAG, "cannot open " + url);
                            return;
                        }
                        prepared(length, startPosition, bufferTime);
                    }
                });
            }
        }, "IjkPlayer-prepare").start();
    }

    private void prepared(int length, int position, long bufferTime) {
        duration = length;
        startPosition = Math.max(0, duration > 0 ? Math.min(position, duration) : position);
        if (onBufferLengthListener != null) {
            onBufferLengthListener.onBufferLength(bufferTime);
        }
        startPlaying();
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(mediaPlayer);
        }
    }

    private void startPlaying() {
        state = STATE_PLAYING;
        startUptime = SystemClock.uptimeMillis();
        handler.removeCallbacks(completeRunnable);
        if (duration > 0) {
            handler.postDelayed(completeRunnable, Math.max(0, duration - startPosition));
        }
    }

    /** the controller's play button */
    public void start() {
        if (state == STATE_PAUSED) {
            startPlaying();
        } else if (state == STATE_COMPLETED && url != null) {
            startPosition = 0;
            startPlaying();
        }
    }

    /** the controller's pause button */
    public void pause() {
        if (state == STATE_PLAYING) {
            pausePlaying();
            if (onPauseListener != null) {
                onPauseListener.onPause();
            }
        }
    }

    private void pausePlaying() {
        startPosition = getCurrentPosition();
        state = STATE_PAUSED;
        handler.removeCallbacks(completeRunnable);
    }

    private void stopPlayback() {
        handler.removeCallbacks(completeRunnable);
        state = STATE_IDLE;
        startPosition = 0;
        duration = 0;
        pausedByLifecycle = false;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isFinish() {
        return state == STATE_COMPLETED;
    }

    public int getCurrentPosition() {
        if (state == STATE_PLAYING) {
            long position = startPosition + (SystemClock.uptimeMillis() - startUptime);
            return (int) (duration > 0 ? Math.min(position, duration) : position);
        }
        return startPosition;
    }

    public int getDuration() {
        return duration;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnPauseListener(OnPauseListener listener) {
        this.onPauseListener = listener;
    }

    public void setOnBufferLengthListener(OnBufferLengthListener listener) {
        this.onBufferLengthListener = listener;
    }

    public void onPause() {
        if (state == STATE_PLAYING) {
            pausePlaying();
            pausedByLifecycle = true;
        }
    }

    public void onResume() {
        if (pausedByLifecycle && state == STATE_PAUSED) {
            startPlaying();
        }
        pausedByLifecycle = false;
    }

    public void onDestroy() {
        playSerial++;
        stopPlayback();
        handler.removeCallbacksAndMessages(null);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        fullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** true when the key was used: leaving full screen */
    public boolean onBackPressed() {
        if (fullScreen) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fullScreen = false;
            return true;
        }
        return false;
    }

    /**
     * The length in ms of the source: the sum of an HLS playlist's #EXTINF durations; 0 when the source is not a
     * playlist (length unknown); -1 when it cannot be read.
     */
    private static int readDuration(String url, Map<String, String> headers) {
        if (url == null || url.length() == 0) {
            return -1;
        }
        InputStream in = null;
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                if (connection.getResponseCode() >= 400) {
                    return -1;
                }
                in = connection.getInputStream();
            } else {
                in = new FileInputStream(new File(url.startsWith("file://") ? url.substring(7) : url));
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line = reader.readLine();
            if (line == null || !line.trim().startsWith("#EXTM3U")) {
                return 0;
            }
            double seconds = 0;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("#EXTINF:")) {
                    String value = line.substring(8);
                    int comma = value.indexOf(',');
                    try {
                        seconds += Double.parseDouble((comma >= 0 ? value.substring(0, comma) : value).trim());
                    } catch (NumberFormatException e) {
                        // a segment without a length
                    }
                }
            }
            return (int) Math.round(seconds * 1000);
        } catch (IOException e) {
            Log.e(TAG, "read " + url + ": " + e);
            return -1;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
