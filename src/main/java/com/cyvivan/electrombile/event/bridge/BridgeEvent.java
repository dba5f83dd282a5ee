package com.cyvivan.electrombile.event.bridge;

import java.util.Map;

/**
 * A named request from a Weex page to the native screens, posted on EventBus.
 */
public class BridgeEvent {
    public final String name;
    public final Map<String, Object> params;

    public BridgeEvent(String name, Map<String, Object> params) {
        this.name = name;
        this.params = params;
    }
}
