/*
 * Stores a boolean flag set from Weex script in preferences under one key, and lets native code
 * read the flag back with any Context.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.content.Context;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.cyvivan.electrombile.utils.PreferenceHelper;

public class WXPkeStateModule extends WXModule {

    public static final String XIAOAN_PKE_STATE = "xiaoanpkestate";

    @JSMethod
    public void changePkeState(boolean state) {
        PreferenceHelper.putBoolean(mWXSDKInstance.getContext(), XIAOAN_PKE_STATE, state);
    }

    public static boolean getPkeState(Context context) {
        return PreferenceHelper.getBoolean(context, XIAOAN_PKE_STATE);
    }
}
