/*
 * Stand-in for BeepManager of zxing's Android client, which no registry serves: after a code is
 * found it beeps and/or vibrates as the scanner settings say. The settings are the app's
 * (MyTool's preferences, switched in ui/SettingPop): "share_been" for the sound and
 * "share_vibritor" for vibration, both off by default; updatePrefs reads them again. The beep is
 * a system tone (ToneGenerator), so no sound file is needed. Vibration needs the VIBRATE
 * permission.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

import com.common.tools.MyTool;

/**
 * Beeps and vibrates when a code is found.
 */
public final class BeepManager {

    private static final int BEEP_DURATION_MS = 150;
    private static final long VIBRATE_DURATION_MS = 200L;

    private final Activity activity;
    private ToneGenerator toneGenerator;
    private boolean playBeep;
    private boolean vibrate;

    BeepManager(Activity activity) {
        this.activity = activity;
        updatePrefs();
    }

    /**
     * Reads the sound and vibration settings again.
     */
    public synchronized void updatePrefs() {
        playBeep = MyTool.getShareBoolean(activity, MyTool.SHARE_BEEN, false);
        vibrate = MyTool.getShareBoolean(activity, MyTool.SHARE_VIBRITOR, false);
        if (playBeep && toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        } else if (!playBeep) {
            close();
        }
    }

    /**
     * Beeps (not while the ringer is silent or on vibrate) and vibrates, as set.
     */
    public synchronized void playBeepSoundAndVibrate() {
        if (playBeep && toneGenerator != null) {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // The ringer mode is checked at every beep here; zxing's own manager checks it only
            // when the settings are read, and skips the beep from then on.
            if (audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS);
            }
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_DURATION_MS);
            }
        }
    }

    /**
     * Frees the tone generator.
     */
    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
