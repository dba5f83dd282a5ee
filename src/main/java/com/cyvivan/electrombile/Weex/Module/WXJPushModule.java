package com.cyvivan.electrombile.Weex.Module;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.taobao.weex.a.b;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.cyvivan.electrombile.application.App;

import java.util.HashMap;
import java.util.Set;

/**
 * Each JPush call draws a fresh seq from app.h() and stores the JS callback under it in a map on
 * the app. JPush reports results with that same sequence number.
 */
public class WXJPushModule extends WXModule {

    private static final String ON_MESSAGE = "onMessage";
    private static final String ON_NOTIFY_MESSAGE_ARRIVED = "onNotifyMessageArrived";
    private static final String ON_NOTIFY_MESSAGE_OPENED = "onNotifyMessageOpened";

    @b
    public void init() {
        JPushInterface.init(mWXSDKInstance.o());
    }

    @b
    public void onMessage(JSCallback callback) {
        // The application context must be App, or the cast throws ClassCastException.
        App app = ((App) mWXSDKInstance.o().getApplicationContext());
        int seq = app.h();
        Log.i(ON_MESSAGE, "seq: " + seq);
        app.e().put(seq, callback);
    }

    @b
    public void onNotifyMessageArrived(JSCallback callback) {
        App app = ((App) mWXSDKInstance.o().getApplicationContext());
        int seq = app.h();
        Log.i(ON_NOTIFY_MESSAGE_ARRIVED, "seq: " + seq);
        app.d().put(seq, callback);
    }

    @b
    public void onNotifyMessageOpened(JSCallback callback) {
        App app = ((App) mWXSDKInstance.o().getApplicationContext());
        int seq = app.h();
        Log.i(ON_NOTIFY_MESSAGE_OPENED, "seq: " + seq);
        app.f().put(seq, callback);
    }

    @b
    public void onRegister(JSCallback callback) {
        App app = ((App) mWXSDKInstance.o().getApplicationContext());
        int seq = app.h();
        app.g().put(seq, callback);
    }

    @b
    public void setAlias(String alias, JSCallback callback) {
        App app = ((App) mWXSDKInstance.o().getApplicationContext());
        int seq = app.h();
        JPushInterface.setAlias(mWXSDKInstance.o(), seq, alias);
        // Alias calls all share the app.b() map; tag calls all share the app.c() map.
        app.b().put(seq, callback);
    }

    @b
    public void getAlias(JSCallback callback) {
        App app = ((App) mWXSDKInstance.o().getApplicationContext());
        int seq = app.h();
        Log.i("getAlias", "seq: " + seq);
        JPushInterface.getAlias(mWXSDKInstance.o(), seq);
        app.b().put(seq, callback);
    }

    @b
    public void deleteAlias(JSCallback callback) {
        App app = ((App) mWXSDKInstance.o().getApplicationContext());
        int seq = app.h();
        JPushInterface.deleteAlias(mWXSDKInstance.o(), seq);
        app.b().put(seq, callback);
    }

    @b
    public void setTags(Set<String> tags, JSCallback callback) {
        App app = ((App) mWXSDKInstance.o().getApplicationContext());
        int seq = app.h();
        JPushInterface.setTags(mWXSDKInstance.o(), seq, tags);
        app.c().put(seq, callback);
    }

    @b
    public void addTags(Set<String> tags, JSCallback callback) {
        App app = ((App) mWXSDKInstance.o().getApplicationContext());
        int seq = app.h();
        JPushInterface.addTags(mWXSDKInstance.o(), seq, tags);
        app.c().put(seq, callback);
    }

    @b
    public void cleanTags(JSCallback callback) {
        App app = ((App) mWXSDKInstance.o().getApplicationContext());
        int seq = app.h();
        JPushInterface.cleanTags(mWXSDKInstance.o(), seq);
        app.c().put(seq, callback);
    }

    @b
    public void deleteTags(Set<String> tags, JSCallback callback) {
        App app = ((App) mWXSDKInstance.o().getApplicationContext());
        int seq = app.h();
        JPushInterface.deleteTags(mWXSDKInstance.o(), seq, tags);
        app.c().put(seq, callback);
    }

    @b
    public void getAllTags(JSCallback callback) {
        App app = ((App) mWXSDKInstance.o().getApplicationContext());
        int seq = app.h();
        JPushInterface.getAllTags(mWXSDKInstance.o(), seq);
        app.c().put(seq, callback);
    }

    @b
    public void getRegister(JSCallback callback) {
        // Answers at once; no seq is drawn and no callback is stored.
        callback.invoke(JPushInterface.getRegistrationID(mWXSDKInstance.o()));
    }

    @b
    public void removeListener(String eventName) {
        App app = ((App) mWXSDKInstance.o().getApplicationContext());
        // Unknown event names are ignored. Each case swaps in a new empty map rather than clearing
        // the old one.
        switch (eventName) {
            case ON_MESSAGE:
                app.c(new HashMap<Integer, JSCallback>());
                break;
            case ON_NOTIFY_MESSAGE_ARRIVED:
                app.b(new HashMap<Integer, JSCallback>());
                break;
            case ON_NOTIFY_MESSAGE_OPENED:
                app.d(new HashMap<Integer, JSCallback>());
                break;
        }
    }

    @b
    public void removeAllListener() {
        App app = ((App) mWXSDKInstance.o().getApplicationContext());
        app.c(new HashMap<Integer, JSCallback>());
        app.b(new HashMap<Integer, JSCallback>());
        app.d(new HashMap<Integer, JSCallback>());
        // Replaces all four maps, dropping every callback stored in them.
        app.a(new HashMap<Integer, JSCallback>());
    }
}
