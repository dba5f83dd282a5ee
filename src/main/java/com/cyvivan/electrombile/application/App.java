/*
 * Application subclass that exposes itself as a static context, sets up Bugly crash reporting, and
 * holds per-kind maps of JS callbacks keyed by sequence number. nextSequence hands out the keys;
 * the maps are plain fields that callers read and, for four of the six kinds, replace through
 * setters.
 */
package com.cyvivan.electrombile.application;

import android.content.Context;

import com.cyvivan.electrombile.AppConfig;
import com.prirebex.aipc.MVApplication;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

/**
 * The application. Besides the app-wide context it keeps the JS callbacks of the "jpush" module,
 * keyed by the sequence number each JPush call draws, so MyPushReceiver can answer them.
 */
public class App extends MVApplication {

    public static final String CONST_BUGLY_ID = "YOUR_BUGLY_APP_ID";

    /**
     * Null until onCreate runs.
     */
    private static App instance;

    private int sequence = 0;
    private Map<Integer, JSCallback> aliasCallbacks = new HashMap<>();
    private Map<Integer, JSCallback> tagCallbacks = new HashMap<>();
    private Map<Integer, JSCallback> notificationArrivedCallbacks = new HashMap<>();
    private Map<Integer, JSCallback> customMessageCallbacks = new HashMap<>();
    private Map<Integer, JSCallback> notificationOpenedCallbacks = new HashMap<>();
    private Map<Integer, JSCallback> registerCallbacks = new HashMap<>();

    @Override
    public void onCreate() {
        // Set before super.onCreate so getContext already returns this app during the parent
        // class's setup.
        instance = this;
        super.onCreate();
        String buglyServerUrl = AppConfig.getBuglyServerUrl(this);
        // The server address is changed only when the setting holds one, and it is set before
        // initCrashReport.
        if (buglyServerUrl != null) {
            CrashReport.setServerUrl(buglyServerUrl);
        }
        // AppConfig.DEBUG is false, so Bugly is started with debug off.
        CrashReport.initCrashReport(this, CONST_BUGLY_ID, AppConfig.DEBUG);
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Synchronized so concurrent callers get distinct keys; the first call returns 1.
     */
    public synchronized int nextSequence() {
        return ++sequence;
    }

    public Map<Integer, JSCallback> getAliasCallbacks() {
        return aliasCallbacks;
    }

    public Map<Integer, JSCallback> getTagCallbacks() {
        return tagCallbacks;
    }

    public Map<Integer, JSCallback> getNotificationArrivedCallbacks() {
        return notificationArrivedCallbacks;
    }

    /**
     * Setters replace the map object, so a map fetched earlier through the getter stops receiving
     * later entries.
     */
    public void setNotificationArrivedCallbacks(Map<Integer, JSCallback> callbacks) {
        notificationArrivedCallbacks = callbacks;
    }

    public Map<Integer, JSCallback> getCustomMessageCallbacks() {
        return customMessageCallbacks;
    }

    public void setCustomMessageCallbacks(Map<Integer, JSCallback> callbacks) {
        customMessageCallbacks = callbacks;
    }

    public Map<Integer, JSCallback> getNotificationOpenedCallbacks() {
        return notificationOpenedCallbacks;
    }

    public void setNotificationOpenedCallbacks(Map<Integer, JSCallback> callbacks) {
        notificationOpenedCallbacks = callbacks;
    }

    public Map<Integer, JSCallback> getRegisterCallbacks() {
        return registerCallbacks;
    }

    public void setRegisterCallbacks(Map<Integer, JSCallback> callbacks) {
        registerCallbacks = callbacks;
    }
}
