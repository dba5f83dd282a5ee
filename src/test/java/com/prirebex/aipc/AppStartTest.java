/*
 * Starts the application under Robolectric and checks start-up as a whole. The Application must be
 * App, and each JS module name must resolve to its expected class on a fresh WXSDKInstance. The
 * image and input components must be WXCImage and WXCInput. A LaunchPageActivity is then built and
 * run for 2 seconds. Its instance's bundle URL must equal the launch URL with "$$" and the device
 * id appended, resolved through PageRouter, and the first log under tag Launch must be "render
 * success".
 */
package com.prirebex.aipc;

import android.app.Application;

import com.alibaba.weex.amap.module.WXAmapNaviModule;
import com.cyvivan.electrombile.Weex.Module.*;
import com.cyvivan.electrombile.Weex.PageRouter;
import com.cyvivan.electrombile.application.App;
import com.cyvivan.electrombile.ui.LaunchPageActivity;
import com.cyvivan.electrombile.utils.DeviceUtil;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import module.ChinaUnionPayModule;
import module.ExitAppModule;
import module.UnionPayModule;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsRegistersModulesAndRendersLaunchPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no @Config, Robolectric builds the Application named in the app's manifest, so this
        // checks that the manifest names App.
        assertTrue(app instanceof App);

        // LinkedHashMap keeps insertion order, so modules are checked in list order. Each key is
        // the name JS uses for the module.
        Map<String, Class<?>> modules = new LinkedHashMap<>();
        modules.put("jpush", WXJPushModule.class);
        modules.put("addressBook", WXAddressBookModule.class);
        modules.put("aliPay", WXAliPayModule.class);
        modules.put("auth", WXAuthModule.class);
        modules.put("device", WXDeviceModule.class);
        modules.put("event", WXEventModule.class);
        modules.put("globalData", WXGlobalDataModule.class);
        modules.put("http", WXHttpModule.class);
        modules.put("jsReport", WXJSReport.class);
        modules.put("modal", WXModalUIModule.class);
        modules.put("nativeBridge", WXNativeBridge.class);
        modules.put("pkeState", WXPkeStateModule.class);
        modules.put("shakeAction", WXShakeActionModule.class);
        modules.put("toast", WXToastModule.class);
        modules.put("video", WXVideoModule.class);
        modules.put("volumeButton", WXVolumeButtonModule.class);
        modules.put("wechatPay", WXWechatPayModule.class);
        modules.put("wechatShare", WXWechatShareModule.class);
        modules.put("amapNavi", WXAmapNaviModule.class);
        modules.put("chinaUnionPay", ChinaUnionPayModule.class);
        modules.put("exitApp", ExitAppModule.class);
        modules.put("unionPay", UnionPayModule.class);
        // The lookups go through an unrendered instance. The assert message is the module name, so
        // a failure names the module that did not resolve.
        WXSDKInstance probe = new WXSDKInstance(app);
        for (Map.Entry<String, Class<?>> e : modules.entrySet()) {
            assertTrue(e.getKey(), e.getValue().isInstance(probe.getModule(e.getKey())));
        }
        assertEquals("WXCImage", WXSDKEngine.getComponentClass("image").getSimpleName());
        assertEquals("WXCInput", WXSDKEngine.getComponentClass("input").getSimpleName());

        LaunchPageActivity activity = Robolectric.buildActivity(LaunchPageActivity.class).setup().get();
        // Two seconds of looper time let the launch page render before its instance and logs are
        // read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Read by reflection by name, so renaming weexInstance in LaunchPageActivity breaks this
        // test at run time, not at compile time.
        Field field = LaunchPageActivity.class.getDeclaredField("weexInstance");
        field.setAccessible(true);
        WXSDKInstance instance = (WXSDKInstance) field.get(activity);
        String expected = PageRouter.getInstance().resolveUrl(
                LaunchPageActivity.launchUrl + "$$" + DeviceUtil.getDeviceId(app));
        // Stops the test here if resolveUrl gave null, before the comparison with the bundle URL.
        assertNotNull(expected);
        assertEquals(expected, instance.getBundleUrl());
        assertEquals("render success", ShadowLog.getLogsForTag("Launch").get(0).msg);
    }
}
