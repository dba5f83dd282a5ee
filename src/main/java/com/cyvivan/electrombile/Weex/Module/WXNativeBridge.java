/*
 * Links Weex script to native parts of the app. Navigation, title, scan-page and arbitrary named
 * events are posted with a data map that includes the sending instance's id where the method adds
 * it. The other methods act directly and usually answer through JSCallback with a map: binding
 * state through GlobalDataStore's IMEI, session login, shake sensitivity through a static in
 * WXShakeActionModule, a CPU wake lock, and vendor ROM detection. updateLaunchImage downloads an
 * image and records its path under LAUNCH_IMG, which deleteLaunch later reads to remove the file.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.cyvivan.electrombile.event.bridge.BridgeEvent;
import com.cyvivan.electrombile.utils.DeviceUtil;
import com.cyvivan.electrombile.utils.PreferenceHelper;
import com.cyvivan.electrombile.Weex.GlobalDataStore;
import com.cyvivan.electrombile.Weex.download.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Weex bridge to native screens. Most calls wrap their data in a BridgeEvent and hand it to
 * EventBus.getDefault().post.
 */
public class WXNativeBridge extends WXModule {

    /**
     * Preference key under which the path of a downloaded launch image is saved.
     */
    public static final String LAUNCH_IMG = "eBikeLaunchImg";

    /**
     * System property keys probed by getOsModel. A non-empty value means the device runs that
     * vendor's ROM.
     */
    private static final String KEY_EMUI_VERSION_NAME = "ro.build.version.emui";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_OPPO_VERSION_NAME = "ro.build.version.opporom";
    private static final String KEY_VIVO_VERSION_NAME = "ro.vivo.os.version";

    /**
     * Static, so every instance of the module shares one wake lock. It is created on the first
     * setNeedDeepSleepPrevent call.
     */
    private static PowerManager.WakeLock wakeLock;

    @JSMethod
    public void changeNavBar(String navBar) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("navBar", navBar);
        // Tags the event with the id of the Weex instance that sent it.
        map.put("instanceId", this.mWXSDKInstance.getInstanceId());
        EventBus.getDefault().post(new BridgeEvent("NavBarChange", map));
    }

    @JSMethod
    public void gotoScanPage() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("instanceId", this.mWXSDKInstance.getInstanceId());
        EventBus.getDefault().post(new BridgeEvent("gotoScanPage", map));
    }

    @JSMethod
    public void checkDeviceBind(JSCallback callback){
        HashMap<String, Object> result = new HashMap<>();
        // The result is true when GlobalDataStore holds a non-empty IMEI. Null or empty counts as
        // not bound.
        result.put("result", !TextUtils.isEmpty(GlobalDataStore.getInstance().getImei()));
        if (callback != null) callback.invoke(result);
    }

    @JSMethod
    public void bindIMEISuccess(String imei, JSCallback callback) {
        // Stores the IMEI as given and always answers true.
        GlobalDataStore.getInstance().setImei(imei);
        HashMap<String, Object> result = new HashMap<>();
        result.put("result", true);
        if (callback != null) callback.invoke(result);
    }

    @JSMethod
    public void loginWithSession(String session, final JSCallback callback) {
        // The login runs in the background. The callback gets true only when no AVException
        // occurred, and the user object is not passed back.
        AVUser.becomeWithSessionTokenInBackground(session, new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser avUser, AVException e) {
                if(callback != null) {
                    HashMap<String, Object> result = new HashMap<>();
                    result.put("result", e==null);
                    callback.invoke(result);
                }
            }
        });
    }

    @JSMethod
    public void changeMainPageTitle(String title, String color) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("title", title);
        map.put("color", color);
        map.put("instanceId", this.mWXSDKInstance.getInstanceId());
        EventBus.getDefault().post(new BridgeEvent("changeTitle", map));
    }

    @JSMethod
    public void setShakeAccuracy(int accuracy) {
        // Computes (100 - accuracy) / 100 + 0.1, capped at 1. For example, 50 gives 0.6, 100 gives
        // 0.1, and 0 gives 1.1, which is capped to 1.0. The shake listener multiplies both of its
        // thresholds by this value.
        float val = (100 - accuracy) * 1.0f / 100 + 0.1f;
        WXShakeActionModule.SHAKE_ACCURACY = val > 1 ? 1.0f : val;
    }

    @JSMethod
    public void fireEvent(String eventName, HashMap<String, Object> params) {
        // Posts an event under any name the script gives, with params passed on unchanged.
        EventBus.getDefault().post(new BridgeEvent(eventName, params));
    }

    @JSMethod
    public void updateLaunchImage(String url) {
        if (TextUtils.isEmpty(url)) return;
        String[] split = url.split("/");
        // The file name is the last segment of the URL. For example, ".../img/launch.png" gives
        // "launch.png".
        String name = split[split.length - 1];
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "eBikeLaunch");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file = new File(directory + File.separator + name);
        // Downloads only when no file with that name exists. For an existing file, the saved path
        // is not rewritten.
        if (!file.exists()) {
            new AsyncTask<String, Void, Void>() {
                @Override
                protected Void doInBackground(String... params) {
                    // Runs on a background thread and casts the context to Activity. params holds
                    // the URL and the target path.
                    if (mWXSDKInstance != null && !((Activity) mWXSDKInstance.getContext()).isFinishing() &&params != null && params.length >= 2) {
                        FileDownloader.download(params[0], params[1], new FileDownloader.DownloadCallback() {
                            @Override
                            public void onDownloadResult(Boolean result, IOException e) {
                                if (result) {
                                    // The path is saved only after a successful download.
                                    PreferenceHelper.putString(mWXSDKInstance.getContext(), LAUNCH_IMG, params[1]);
                                }
                            }
                        });
                    }
                    return null;
                }
            }.execute(url, file.getAbsolutePath());
        }
    }

    @JSMethod
    public void deleteLaunch() {
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null && !((Activity) mWXSDKInstance.getContext()).isFinishing()) {
            // Runs only while the activity is not finishing. It deletes the file that the saved
            // path points to.
            String path = PreferenceHelper.getString(mWXSDKInstance.getContext(), LAUNCH_IMG);
            if (TextUtils.isEmpty(path)) return;
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @JSMethod
    public void getOsModel(JSCallback callback){
        String osName = "";
        // The checks run in a fixed order: vivo, oppo, MIUI, EMUI, then Flyme via Build.DISPLAY.
        // The first match wins, and no match leaves an empty name.
        if (!TextUtils.isEmpty(DeviceUtil.getSystemProperty(KEY_VIVO_VERSION_NAME, ""))) {
            osName = "vivo";
        } else if (!TextUtils.isEmpty(DeviceUtil.getSystemProperty(KEY_OPPO_VERSION_NAME, ""))) {
            osName = "oppo";
        } else if (!TextUtils.isEmpty(DeviceUtil.getSystemProperty(KEY_MIUI_VERSION_NAME, ""))) {
            osName = "xiaomi";
        } else if (!TextUtils.isEmpty(DeviceUtil.getSystemProperty(KEY_EMUI_VERSION_NAME, ""))) {
            osName = "huawei";
        } else if (Build.DISPLAY.toLowerCase().contains("flyme")) {
            osName = "meizu";
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("osName", osName);
        if (callback != null) callback.invoke(map);
    }

    @JSMethod
    public void setNeedDeepSleepPrevent(Boolean needPrevent){
        // A partial wake lock keeps the CPU out of deep sleep until it is released.
        if (wakeLock == null) {
            // Uses the application context, so the lock is not tied to the current activity.
            PowerManager pm = (PowerManager) mWXSDKInstance.getContext().getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "aipc:deepSleepPrevent");
        }
        // Acquires only when not held and releases only when held, so repeated calls with the same
        // value do nothing. A null value counts as false and releases the lock.
        if (Boolean.TRUE.equals(needPrevent) && !wakeLock.isHeld()) {
            wakeLock.acquire();
        } else if (!Boolean.TRUE.equals(needPrevent) && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
