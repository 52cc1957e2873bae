// Stands for com.easemob.applib.model.HXNotifier of the Easemob chat demo layer ("applib", shipped with the app as
// library code): tells the user that a chat message or invitation came, by a short vibration and the notification
// sound (at most once a second, and not when the phone is silenced).
package com.easemob.applib.model;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.util.Log;

import com.hyphenate.chat.EMMessage;

public class HXNotifier {

    private static final String TAG = "HXNotifier";
    private static final long[] VIBRATION = new long[] { 0, 180, 80, 120 };

    private final Context appContext;
    private long lastNotifyTime;
    private Ringtone ringtone;

    public HXNotifier(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * @param message the message that came, or null for an invitation
     */
    public synchronized void viberateAndPlayTone(EMMessage message) {
        long now = System.currentTimeMillis();
        if (now - lastNotifyTime < 1000) {
            return;
        }
        lastNotifyTime = now;
        try {
            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return;
            }
            Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATION, -1);
            }
            if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                return;
            }
            if (ringtone == null) {
                ringtone = RingtoneManager.getRingtone(appContext,
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
            if (ringtone != null && !ringtone.isPlaying()) {
                ringtone.play();
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot vibrate or play the tone", e);
        }
    }

    /**
     * Forgets the last notice, so the next one is given at once.
     */
    public synchronized void reset() {
        lastNotifyTime = 0;
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }
}
