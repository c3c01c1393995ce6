/*
 * Plays a short beep and vibrates on a successful scan. updateState enables beeping from the
 * ringer mode and, when enabled, builds one MediaPlayer preloaded with the raw beep at 10% volume.
 * playBeepAndVibrate starts it and vibrates for 200 ms. The player rewinds after each play, is
 * rebuilt after non-fatal errors and is released by close. Methods touching the shared player are
 * synchronized.
 */
package com.dorvizo.zxing.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorvizo.R;
import com.dorvizo.StringHelper;

import java.io.Closeable;
import java.io.IOException;

/**
 * Manages beeps and vibrations for {@link CaptureActivity}.
 */
public class BeepManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Closeable {

    private static final String TAG = BeepManager.class.getSimpleName();

    private final Activity activity;
    private MediaPlayer mediaPlayer;
    private boolean playBeepEnabled;
    private boolean vibrateEnabled;

    public BeepManager(Activity activity) {
        this.activity = activity;
        this.mediaPlayer = null;
        updateState();
    }

    private MediaPlayer createMediaPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            // The descriptor is closed in finally once setDataSource has copied its offsets. On
            // IOException the player is released and null is returned, which leaves beeping off.
            AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            } finally {
                file.close();
            }
            mediaPlayer.setVolume(0.10f, 0.10f); // 设置蜂鸣音量
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            mediaPlayer.release();
            return null;
        }
    }

    private static boolean shouldBeep(SharedPreferences prefs, Context context) {
        AudioManager audioService = (AudioManager) context.getSystemService(StringHelper.text(""));
        // Silent and vibrate ringer modes both yield false, which disables the beep.
        return audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    private synchronized void updateState() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        playBeepEnabled = shouldBeep(prefs, activity);
        vibrateEnabled = true; // 震动
        // A player is created only if none exists, so repeated calls keep a single instance.
        // Volume keys then adjust the music stream it plays on.
        if (playBeepEnabled && mediaPlayer == null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = createMediaPlayer(activity);
        }
    }

    @Override
    public synchronized void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public synchronized void playBeepAndVibrate() {
        if (playBeepEnabled && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(StringHelper.text(""));
            // 200L is the vibration length in milliseconds.
            vibrator.vibrate(200L);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.seekTo(0); // When the beep has finished playing, rewind to queue up
        // another one.
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        // A dead media server closes the activity. Other errors release the player and rebuild it
        // through updateState. Returning true marks the error handled, so onCompletion is not
        // called.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            activity.finish();
        } else {
            mp.release();
            mediaPlayer = null;
            updateState();
        }
        return true;
    }

}
