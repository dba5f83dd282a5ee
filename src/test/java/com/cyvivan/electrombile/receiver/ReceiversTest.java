/*
 * Checks two receivers under Robolectric. Bluetooth state broadcasts sent through the application
 * context must reach EventBus as BluetoothStateEvent posts only for the turning-on and turning-off
 * states. NetWorkChangeReceiver.isNetworkAvailable must follow the ConnectivityManager's active
 * network.
 */
package com.cyvivan.electrombile.receiver;

import android.content.*;
import android.net.*;

import com.cyvivan.electrombile.event.bluetooth.BluetoothStateEvent;

import org.greenrobot.eventbus.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

import static android.bluetooth.BluetoothAdapter.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Event states in arrival order. JUnit makes a new instance for each test method, so this list
     * starts empty in each test.
     */
    private final List<Integer> states = new ArrayList<>();

    @Subscribe
    public void on(BluetoothStateEvent event) {
        states.add(event.state);
    }

    @Test
    public void bluetoothPostsOnlyTurningOnAndOff() {
        // Registered only for the length of this test, so that no other test's events are
        // collected here.
        EventBus.getDefault().register(this);
        for (int state : new int[]{STATE_TURNING_ON, STATE_ON, STATE_TURNING_OFF, STATE_OFF}) {
            app.sendBroadcast(new Intent(ACTION_STATE_CHANGED).putExtra(EXTRA_STATE, state));
        }
        // sendBroadcast only queues delivery on the main looper. Idling runs the receivers, so the
        // events are in states before the check.
        ShadowLooper.idleMainLooper();
        // Unregistered before asserting, so the default bus keeps no reference to this instance
        // after the test.
        EventBus.getDefault().unregister(this);
        assertEquals(Arrays.asList(STATE_TURNING_ON, STATE_TURNING_OFF), states);
    }

    @Test
    public void networkAvailableOnlyWithANetwork() {
        assertTrue(NetWorkChangeReceiver.isNetworkAvailable(app));
        // Robolectric's default connectivity has an active network, which the first assert relies
        // on. Clearing it must turn the result false.
        Shadows.shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(NetWorkChangeReceiver.isNetworkAvailable(app));
    }
}
