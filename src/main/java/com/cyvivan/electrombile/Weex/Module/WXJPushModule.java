/*
 * Bridges JPush to Weex JavaScript. Listener methods store a JS callback in a map held on App,
 * keyed by a new sequence number. Alias and tag methods also pass that number to the
 * JPushInterface call. getRegister answers at once with the registration ID. The removal methods
 * drop listeners by swapping in new empty maps, not by removing single entries.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.cyvivan.electrombile.application.App;

import java.util.HashMap;
import java.util.Set;

/**
 * Each JPush call draws a fresh seq from app.nextSequence() and stores the JS callback under it in a map on
 * the app. JPush reports results with that same sequence number.
 */
public class WXJPushModule extends WXModule {

    /**
     * Each name is both the log tag of its registration method and the key that removeListener
     * accepts.
     */
    private static final String ON_MESSAGE = "onMessage";
    private static final String ON_NOTIFY_MESSAGE_ARRIVED = "onNotifyMessageArrived";
    private static final String ON_NOTIFY_MESSAGE_OPENED = "onNotifyMessageOpened";

    @JSMethod
    public void init() {
        JPushInterface.init(mWXSDKInstance.getContext());
    }

    @JSMethod
    public void onMessage(JSCallback callback) {
        // The application context must be the App class, or this cast throws ClassCastException.
        App app = ((App) mWXSDKInstance.getContext().getApplicationContext());
        int seq = app.nextSequence();
        Log.i(ON_MESSAGE, "seq: " + seq);
        // Each call adds a new entry, so registering twice keeps both callbacks until the map is
        // replaced.
        app.getCustomMessageCallbacks().put(seq, callback);
    }

    @JSMethod
    public void onNotifyMessageArrived(JSCallback callback) {
        App app = ((App) mWXSDKInstance.getContext().getApplicationContext());
        int seq = app.nextSequence();
        Log.i(ON_NOTIFY_MESSAGE_ARRIVED, "seq: " + seq);
        app.getNotificationArrivedCallbacks().put(seq, callback);
    }

    @JSMethod
    public void onNotifyMessageOpened(JSCallback callback) {
        App app = ((App) mWXSDKInstance.getContext().getApplicationContext());
        int seq = app.nextSequence();
        Log.i(ON_NOTIFY_MESSAGE_OPENED, "seq: " + seq);
        app.getNotificationOpenedCallbacks().put(seq, callback);
    }

    /**
     * Unlike the other listeners, register callbacks can only be dropped through
     * removeAllListener.
     */
    @JSMethod
    public void onRegister(JSCallback callback) {
        App app = ((App) mWXSDKInstance.getContext().getApplicationContext());
        int seq = app.nextSequence();
        app.getRegisterCallbacks().put(seq, callback);
    }

    @JSMethod
    public void setAlias(String alias, JSCallback callback) {
        App app = ((App) mWXSDKInstance.getContext().getApplicationContext());
        int seq = app.nextSequence();
        // The same seq passed to JPush is used as the key for the stored callback.
        JPushInterface.setAlias(mWXSDKInstance.getContext(), seq, alias);
        // Alias calls all share the app.getAliasCallbacks() map; tag calls all share the app.getTagCallbacks() map.
        app.getAliasCallbacks().put(seq, callback);
    }

    @JSMethod
    public void getAlias(JSCallback callback) {
        App app = ((App) mWXSDKInstance.getContext().getApplicationContext());
        int seq = app.nextSequence();
        Log.i("getAlias", "seq: " + seq);
        JPushInterface.getAlias(mWXSDKInstance.getContext(), seq);
        app.getAliasCallbacks().put(seq, callback);
    }

    @JSMethod
    public void deleteAlias(JSCallback callback) {
        App app = ((App) mWXSDKInstance.getContext().getApplicationContext());
        int seq = app.nextSequence();
        JPushInterface.deleteAlias(mWXSDKInstance.getContext(), seq);
        app.getAliasCallbacks().put(seq, callback);
    }

    @JSMethod
    public void setTags(Set<String> tags, JSCallback callback) {
        App app = ((App) mWXSDKInstance.getContext().getApplicationContext());
        int seq = app.nextSequence();
        JPushInterface.setTags(mWXSDKInstance.getContext(), seq, tags);
        app.getTagCallbacks().put(seq, callback);
    }

    @JSMethod
    public void addTags(Set<String> tags, JSCallback callback) {
        App app = ((App) mWXSDKInstance.getContext().getApplicationContext());
        int seq = app.nextSequence();
        JPushInterface.addTags(mWXSDKInstance.getContext(), seq, tags);
        app.getTagCallbacks().put(seq, callback);
    }

    @JSMethod
    public void cleanTags(JSCallback callback) {
        App app = ((App) mWXSDKInstance.getContext().getApplicationContext());
        int seq = app.nextSequence();
        JPushInterface.cleanTags(mWXSDKInstance.getContext(), seq);
        app.getTagCallbacks().put(seq, callback);
    }

    @JSMethod
    public void deleteTags(Set<String> tags, JSCallback callback) {
        App app = ((App) mWXSDKInstance.getContext().getApplicationContext());
        int seq = app.nextSequence();
        JPushInterface.deleteTags(mWXSDKInstance.getContext(), seq, tags);
        app.getTagCallbacks().put(seq, callback);
    }

    @JSMethod
    public void getAllTags(JSCallback callback) {
        App app = ((App) mWXSDKInstance.getContext().getApplicationContext());
        int seq = app.nextSequence();
        JPushInterface.getAllTags(mWXSDKInstance.getContext(), seq);
        app.getTagCallbacks().put(seq, callback);
    }

    @JSMethod
    public void getRegister(JSCallback callback) {
        // Answers synchronously, without drawing a sequence number or storing the callback.
        callback.invoke(JPushInterface.getRegistrationID(mWXSDKInstance.getContext()));
    }

    @JSMethod
    public void removeListener(String eventName) {
        App app = ((App) mWXSDKInstance.getContext().getApplicationContext());
        // Any other event name, including one for register callbacks, leaves every map as it was.
        switch (eventName) {
            case ON_MESSAGE:
                app.setCustomMessageCallbacks(new HashMap<Integer, JSCallback>());
                break;
            case ON_NOTIFY_MESSAGE_ARRIVED:
                app.setNotificationArrivedCallbacks(new HashMap<Integer, JSCallback>());
                break;
            case ON_NOTIFY_MESSAGE_OPENED:
                app.setNotificationOpenedCallbacks(new HashMap<Integer, JSCallback>());
                break;
        }
    }

    @JSMethod
    public void removeAllListener() {
        App app = ((App) mWXSDKInstance.getContext().getApplicationContext());
        app.setCustomMessageCallbacks(new HashMap<Integer, JSCallback>());
        app.setNotificationArrivedCallbacks(new HashMap<Integer, JSCallback>());
        app.setNotificationOpenedCallbacks(new HashMap<Integer, JSCallback>());
        app.setRegisterCallbacks(new HashMap<Integer, JSCallback>());
    }
}
