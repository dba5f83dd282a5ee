package com.cyvivan.electrombile.event.bluetooth;

/**
 * A Bluetooth adapter state (BluetoothAdapter.STATE_*), posted on EventBus.
 */
public class BluetoothStateEvent {
    public final int state;

    public BluetoothStateEvent(int state) {
        this.state = state;
    }
}
