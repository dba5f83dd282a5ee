/*
 * Exposes sound playback and vibration to Weex JavaScript. One MediaPlayer is shared by all calls:
 * playMusic resets or rebuilds it, loads either a device file or an app asset, and prepares it
 * asynchronously, and onPrepared starts playback when preparation finishes. An activity stop halts
 * the player, and an activity destroy releases it, so the next playMusic builds a new one. The
 * vibration calls fetch the system vibrator each time and keep the latest one, so stopVibrate can
 * cancel a repeating pattern.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.cyvivan.electrombile.AppConfig;
import com.cyvivan.electrombile.helper.permission.PermissionRequester;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WXVideoModule extends WXModule implements MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {
    /**
     * Storage read/write and audio-record permissions, checked and requested at the start of every
     * playMusic call.
     */
    private static final String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
            .WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    private MediaPlayer mp;
    private Vibrator vibrator;

    public WXVideoModule() {
        super();
        initPlayer();
    }

    /**
     * Registering this module as the prepared listener is what makes playback start: prepareAsync
     * alone never calls start.
     */
    private void initPlayer() {
        mp = new MediaPlayer();
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setOnErrorListener(this);
        mp.setOnPreparedListener(this);
        mp.setOnInfoListener(this);
    }


    @Override
    public void onActivityStop() {
        super.onActivityStop();
        if (mp != null) {
            mp.stop();
        }
    }

    /**
     * The player is released; a later playMusic makes a new one.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (AppConfig.DEBUG) {
            Log.d("Player error", "what: " + what + " extra: " + extra);
        }
        // Returning false reports the error as unhandled to MediaPlayer; the details are only
        // logged in debug builds.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (AppConfig.DEBUG) {
            Log.d("Player info", "what: " + what + " extra: " + extra);
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Runs after prepareAsync completes, so playback begins some time after playMusic has
        // already answered its callback.
        mp.start();
    }

    /**
     * @param url path of a file on the device; if no such file exists,
     *            it is opened from the app's assets
     * @param cb  receives a map with "success" telling whether playback was started
     */
    @JSMethod
    public void playMusic(String url, JSCallback cb) {
        Context context = mWXSDKInstance.getContext();
        PermissionRequester requester = new PermissionRequester((Activity) context);
        // The request does not wait for the user's answer; loading and playing continue in the
        // same call whether or not permission is granted.
        if (requester.lacksPermissions(permission)) {
            requester.requestPermissions("", permission);
        }
        try {
            // reset returns a used player to the idle state so setDataSource can be called again;
            // a null player (after destroy) is rebuilt with its listeners instead.
            if (mp == null) {
                initPlayer();
            } else {
                mp.reset();
            }
            // An existing file such as a path under external storage is played through a file URI;
            // any other string, e.g. "sounds/alarm.mp3", is opened as an asset path, and a missing
            // asset throws into the catch.
            File file = new File(url);
            if (file.exists()) {
                mp.setDataSource(context, Uri.fromFile(file));
            } else {
                AssetFileDescriptor afd = context.getAssets().openFd(url);
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The player does not need the descriptor once setDataSource returns, so it is
                // closed right away.
                afd.close();
            }
            mp.prepareAsync();
            Map<String, Object> result = new HashMap<>();
            result.put("success", true);
            // "success" true only means preparation was started; a decoding failure arrives later
            // in onError and is not reported to JavaScript.
            cb.invoke(result);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> result = new HashMap<>();
            result.put("success", false);
            cb.invoke(result);
        }
    }

    @JSMethod
    public void stopMusic() {
        if (mp != null) {
            mp.stop();
        }
    }

    @JSMethod
    public void stopVibrate() {
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
        }
    }

    @JSMethod
    public void vibrate() {
        Context context = mWXSDKInstance.getContext();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Wait 500 ms, vibrate 500 ms; repeat index 0 loops the whole pattern until stopVibrate
        // cancels it.
        long[] pattern = {500, 500};
        vibrator.vibrate(pattern, 0);
    }

    @JSMethod
    public void vibrateOnce() {
        Context context = mWXSDKInstance.getContext();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A single one-second vibration; the vibrator is still stored, so stopVibrate can cut it
        // short.
        vibrator.vibrate(1000);
    }
}
