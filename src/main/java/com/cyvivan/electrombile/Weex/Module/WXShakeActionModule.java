/*
 * Detects device shakes from the accelerometer and fires the global event "XCShakeAction" on the
 * Weex instance. init lazily gets the sensor manager and one listener. startListen registers that
 * listener, and stopListen or activity destruction unregisters it. The listener fires once when
 * the scaled change goes above the upper threshold, and becomes ready to fire again only after the
 * change drops below the lower threshold.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class WXShakeActionModule extends WXModule {

    public class ShakeListener implements SensorEventListener {
        private float lastX;
        private float lastY;
        private float lastZ;
        private long lastEventTime = 0;
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            long eventTime = SystemClock.elapsedRealtime();
            long delta = eventTime - lastEventTime;
            // Drops readings that arrive within 100 ms of the last accepted one. The first reading
            // compares against zeros.
            if (delta < 100L) return;
            lastEventTime = eventTime;
            float deltaX = 0, deltaY = 0, deltaZ = 0;
            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];
            deltaX = x - lastX;
            deltaY = y - lastY;
            deltaZ = z - lastZ;
            lastX = x;
            lastY = y;
            lastZ = z;
            // acceleration change per interval, scaled
            float distance = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
            // Divides by the elapsed milliseconds and scales the result. For example, a change of
            // 5 over 100 ms gives 500. With accuracy 0.5 the upper threshold is 1000, so no event
            // fires.
            distance = distance / delta * 10000;
            // mShakeState 0 means ready. Setting it to 1 stops the event from firing again during
            // the same shake.
            if(distance > SHAKE_RIGHT_THRESHOLD*SHAKE_ACCURACY && mShakeState == 0) {
                Log.e("delta", String.valueOf(distance));
                mShakeState = 1;
                mWXSDKInstance.fireGlobalEventCallback("XCShakeAction", null);
            } if (mShakeState == 1 && distance < SHAKE_LEFT_THRESHOLD*SHAKE_ACCURACY) {
                mShakeState = 0;
            }
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }
    }
    /**
     * Static, so every instance shares it. WXNativeBridge.setShakeAccuracy writes it.
     */
    public static float SHAKE_ACCURACY = 0.5f;

    private ShakeListener mShakeListener;

    private SensorManager mSensorManager;
    private int mShakeState = 0;
    public final static int SHAKE_LEFT_THRESHOLD = 40;
    public final static int SHAKE_RIGHT_THRESHOLD = 2000;

    private void init(){
        // Assumes the instance context is an Activity.
        Activity activity = (Activity) mWXSDKInstance.getContext();
        if (activity == null) return;
        if(mSensorManager == null) {
            mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        }
        if (mShakeListener == null) {
            mShakeListener = new ShakeListener();
        }
    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        init();
    }

    @JSMethod
    public void startListen() {
        init();
        if (mSensorManager == null) return;
        mSensorManager.registerListener(mShakeListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }
    @JSMethod
    public void stopListen() {
        init();
        if (mSensorManager == null) return;
        mSensorManager.unregisterListener(mShakeListener);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        stopListen();
    }

}
