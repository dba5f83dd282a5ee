/*
 * Turns system Bluetooth adapter state broadcasts into app events. All four states are logged.
 * Only the transitional ones, turning on and turning off, are posted as a BluetoothStateEvent on
 * the default EventBus; the settled on and off states are only logged.
 */
package com.cyvivan.electrombile.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyvivan.electrombile.event.bluetooth.BluetoothStateEvent;

import org.greenrobot.eventbus.EventBus;

public class BluetoothStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // A broadcast without the state extra yields ERROR, which matches no case and is
            // ignored.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    Log.d("StateReceiver", "Bluetooth off !!! ");
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    Log.d("StateReceiver", "Turning Bluetooth off...");
                    // Subscribers receive the raw adapter state constant and must compare it
                    // against BluetoothAdapter's values.
                    EventBus.getDefault().post(new BluetoothStateEvent(state));
                    break;
                case BluetoothAdapter.STATE_ON:
                    Log.d("StateReceiver", "Bluetooth on");
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    Log.d("StateReceiver", "Turning Bluetooth on...");
                    EventBus.getDefault().post(new BluetoothStateEvent(state));
                    break;
            }
        }
    }
}
