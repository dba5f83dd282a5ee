// Stand-in for the Weex SDK: the one call the JS bridge makes: invoke a module's @JSMethod by instance, module and method name;
// a uiThread method is posted to the main looper and returns nothing, as Weex does.
package com.taobao.weex.bridge;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXReflectionUtils;
import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.*;

public class WXBridgeManager {
    private static final WXBridgeManager INSTANCE = new WXBridgeManager();

    public static WXBridgeManager getInstance() { return INSTANCE; }

    public Object callModuleMethod(String instanceId, String module, String method, JSONArray args) {
        WXSDKInstance instance = WXSDKEngine.getSDKInstance(instanceId);
        WXModule m = instance == null ? null : instance.getModule(module);
        if (m == null) {
            WXLogUtils.e("callModuleMethod: no module " + module + " for instance " + instanceId);
            return null;
        }
        for (Method jm : m.getClass().getMethods()) {
            JSMethod a = jm.getAnnotation(JSMethod.class);
            if (a == null || !("_".equals(a.alias()) ? jm.getName() : a.alias()).equals(method)) continue;
            Class<?>[] raw = jm.getParameterTypes();
            Type[] generic = jm.getGenericParameterTypes();
            Object[] values = new Object[raw.length];
            for (int i = 0; i < raw.length; i++) {
                Object arg = args != null && i < args.size() ? args.get(i) : null;
                // In this stub a JSCallback parameter receives the raw JS argument unchanged,
                // whereas Weex turns the callback id it receives into a callback object bound to
                // the page instance.
                if (arg == null) values[i] = raw[i].isPrimitive() ? Array.get(Array.newInstance(raw[i], 1), 0) : null;
                else if (JSCallback.class.isAssignableFrom(raw[i])) values[i] = arg;
                else values[i] = WXReflectionUtils.parseArgument(arg, raw[i], generic[i]);
            }
            if (!a.uiThread()) return invoke(jm, m, values);
            new Handler(Looper.getMainLooper()).post(() -> invoke(jm, m, values));
            return null;
        }
        WXLogUtils.e("callModuleMethod: no @JSMethod " + method + " in module " + module);
        return null;
    }

    private static Object invoke(Method jm, WXModule m, Object[] values) {
        try {
            return jm.invoke(m, values);
        } catch (InvocationTargetException e) {
            throw WXReflectionUtils.unwrap(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
