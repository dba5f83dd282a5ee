/*
 * Sets up the application process: after the base WeexApplication start-up it installs DoraemonKit
 * and then registers the app's native Weex modules and two components under string names that Weex
 * pages use to reach them. All registration runs inside Application.onCreate, so it finishes
 * before any activity of the app is created.
 */
package com.prirebex.aipc;

import com.didichuxing.doraemonkit.DoraemonKit;
import com.alibaba.weex.amap.module.WXAmapNaviModule;
import com.cyvivan.electrombile.Weex.Component.WXCImage;
import com.cyvivan.electrombile.Weex.Component.WXCInput;
import com.cyvivan.electrombile.Weex.Module.*;
import com.farwolf.weex.app.WeexApplication;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import org.androidannotations.annotations.EApplication;

import module.ChinaUnionPayModule;
import module.ExitAppModule;
import module.UnionPayModule;

@EApplication
public class MVApplication extends WeexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        DoraemonKit.install(this);

        // All registrations share one try block, so if any call throws WXException the stack trace
        // is printed and every registration after that call is skipped; the order of these lines
        // decides which modules survive such a failure.
        try {
            // Each first argument is the name JavaScript uses to reach the module; for example, a
            // page requiring "unionPay" gets UnionPayModule.
            WXSDKEngine.registerModule("jpush", WXJPushModule.class);
            WXSDKEngine.registerModule("addressBook", WXAddressBookModule.class);
            WXSDKEngine.registerModule("aliPay", WXAliPayModule.class);
            WXSDKEngine.registerModule("auth", WXAuthModule.class);
            WXSDKEngine.registerModule("device", WXDeviceModule.class);
            WXSDKEngine.registerModule("event", WXEventModule.class);
            WXSDKEngine.registerModule("globalData", WXGlobalDataModule.class);
            WXSDKEngine.registerModule("http", WXHttpModule.class);
            WXSDKEngine.registerModule("jsReport", WXJSReport.class);
            WXSDKEngine.registerModule("modal", WXModalUIModule.class);
            WXSDKEngine.registerModule("nativeBridge", WXNativeBridge.class);
            WXSDKEngine.registerModule("pkeState", WXPkeStateModule.class);
            WXSDKEngine.registerModule("shakeAction", WXShakeActionModule.class);
            WXSDKEngine.registerModule("toast", WXToastModule.class);
            WXSDKEngine.registerModule("video", WXVideoModule.class);
            WXSDKEngine.registerModule("volumeButton", WXVolumeButtonModule.class);
            WXSDKEngine.registerModule("wechatPay", WXWechatPayModule.class);
            WXSDKEngine.registerModule("wechatShare", WXWechatShareModule.class);
            WXSDKEngine.registerModule("amapNavi", WXAmapNaviModule.class);
            // These three names match the names declared in each class's own WeexModule
            // annotation.
            WXSDKEngine.registerModule("chinaUnionPay", ChinaUnionPayModule.class);
            WXSDKEngine.registerModule("exitApp", ExitAppModule.class);
            WXSDKEngine.registerModule("unionPay", UnionPayModule.class);
            // These are components rather than modules, so the classes back the image and input
            // tags in Weex page markup.
            WXSDKEngine.registerComponent("image", WXCImage.class);
            WXSDKEngine.registerComponent("input", WXCInput.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }
}
