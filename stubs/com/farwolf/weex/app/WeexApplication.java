// Stand-in for the farwolf Weex framework's application: starts the Weex stand-in with its image loader and tracks the app's activities.
package com.farwolf.weex.app;

import android.app.Application;

import com.farwolf.util.ActivityManager;
import com.farwolf.weex.adapter.PicassoImageAdapter;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;

public class WeexApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        WXSDKEngine.initialize(this, new InitConfig.Builder().setImgAdapter(new PicassoImageAdapter(this)).build());
        ActivityManager.register(this);
    }
}
