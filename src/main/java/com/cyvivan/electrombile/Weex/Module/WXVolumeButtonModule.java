/*
 * Lets JavaScript switch interception of the hardware volume keys on and off. The enabled state is
 * saved in preferences under "enable_volume_intercept", while the running interceptor is held in
 * this module. startListen creates and starts an interceptor and sets the flag, and stopListen
 * stops and drops it and clears the flag.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.content.Context;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.cyvivan.electrombile.helper.volume.VolumeInterceptor;
import com.cyvivan.electrombile.utils.PreferenceHelper;

public class WXVolumeButtonModule extends WXModule {
    private VolumeInterceptor mVolumeInterceptor;

    @JSMethod
    public void startListen() {
        if (mWXSDKInstance == null) {
            return;
        }
        Context context = mWXSDKInstance.getContext();

        if (context == null) {
            return;
        }
        // 防止初始化两次
        if (!PreferenceHelper.getBoolean(context, "enable_volume_intercept")
                || mVolumeInterceptor == null) {
            // A new interceptor is made when the saved flag is off or this module holds none. With
            // the flag on and one already held, the call only rewrites the flag. The application
            // context keeps the interceptor independent of the activity.
            mVolumeInterceptor = new VolumeInterceptor(context.getApplicationContext());
            mVolumeInterceptor.start();
        }
        PreferenceHelper.putBoolean(context, "enable_volume_intercept", true);
    }

    @JSMethod
    public void stopListen() {
        if (mWXSDKInstance == null) {
            return;
        }
        Context context = mWXSDKInstance.getContext();

        if (context == null) {
            return;
        }
        // Stops the interceptor only if this module created one; the flag is cleared either way.
        if (mVolumeInterceptor != null) {
            mVolumeInterceptor.stop();
            mVolumeInterceptor = null;
        }
        PreferenceHelper.putBoolean(context, "enable_volume_intercept", false);
    }
}
