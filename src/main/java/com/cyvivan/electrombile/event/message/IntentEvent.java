package com.cyvivan.electrombile.event.message;

import android.content.Intent;

/**
 * An intent handed to the open pages over EventBus; each page acts on the ones meant for it.
 */
public class IntentEvent {
    public final Intent intent;

    public IntentEvent(Intent intent) {
        this.intent = intent;
    }
}
