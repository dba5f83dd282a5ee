package com.prirebex.aipc;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.cyvivan.electrombile.Weex.WXBaseActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: drives modules as Weex's JS bridge does, on a page hosted by WXBaseActivity.
 */
public final class Bridge {

    /** A JS callback that keeps what reached it. */
    public static class Captor implements JSCallback {
        public final List<Object> values = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            values.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            values.add(data);
        }

        public Object last() {
            return values.isEmpty() ? null : values.get(values.size() - 1);
        }
    }

    /** A page at url, created, started, resumed and rendered. */
    public static ActivityController<WXBaseActivity> page(String url) {
        Intent intent = new Intent().putExtra("url", url).putExtra("router", url);
        ActivityController<WXBaseActivity> controller =
                Robolectric.buildActivity(WXBaseActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The Weex instance an activity hosts (WXBaseActivity or LaunchPageActivity). */
    public static WXSDKInstance instanceOf(Activity activity) {
        for (String name : new String[]{"instance", "weexInstance"}) {
            try {
                Field field = activity.getClass().getDeclaredField(name);
                field.setAccessible(true);
                return (WXSDKInstance) field.get(activity);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        throw new IllegalArgumentException("no Weex instance in " + activity);
    }

    /** The JS bridge call: module.method(args) on the instance; a uiThread method has run when it returns. */
    public static Object call(WXSDKInstance instance, String module, String method, Object... args) {
        Object result = WXBridgeManager.getInstance().callModuleMethod(
                instance.getInstanceId(), module, method, new JSONArray(new ArrayList<>(Arrays.asList(args))));
        ShadowLooper.idleMainLooper();
        return result;
    }

    private Bridge() {
    }
}
