// Stand-in for the farwolf framework's module base: a Weex module with shortcuts to its page's context and activity.
package com.farwolf.weex.base;

import android.app.Activity;
import android.content.Context;

import com.taobao.weex.common.WXModule;

public class WXModuleBase extends WXModule {
    public Context getContext() {
        return mWXSDKInstance.getContext();
    }

    public Activity getActivity() {
        return (Activity) getContext();
    }
}
