/*
 * Pins the media volume: start saves the current STREAM_MUSIC level and registers a receiver that
 * puts it back after every volume-change broadcast, and stop unregisters it. start and stop act as
 * a switch keyed on whether receiver is set.
 */
package com.cyvivan.electrombile.helper.volume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * While started, a volume-button press leaves the media volume where it was when start ran.
 */
public class VolumeInterceptor {
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    private final Context context;
    private final AudioManager audioManager;
    private int volume;
    private BroadcastReceiver receiver;

    public VolumeInterceptor(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void start() {
        // A second start keeps the first saved level and receiver.
        if (receiver != null) {
            return;
        }
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Skipping equal levels stops the reset's own broadcast from writing again.
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != volume) {
                    // Flag 0 changes the level without showing the volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(VOLUME_CHANGED_ACTION));
    }

    public void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
