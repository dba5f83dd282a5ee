// Stand-in for the Weex SDK (no renderer or JS engine): keeps the app, the config, registered modules/components, live instances and a key/value storage.
package com.taobao.weex;

import android.app.Application;
import com.taobao.weex.appfram.storage.IWXStorageAdapter;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;
import java.lang.ref.WeakReference;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    static volatile Application sApp;
    static volatile InitConfig sConfig;
    static final Map<String, Class<? extends WXModule>> sModules = new ConcurrentHashMap<>();
    private static final Map<String, Class<? extends WXComponent>> sComponents = new ConcurrentHashMap<>();
    private static final Map<String, WeakReference<WXSDKInstance>> sInstances = new ConcurrentHashMap<>();
    private static final IWXStorageAdapter sStorage = new Storage();

    /**
     * Only stores the app and config, unlike Weex, whose initialize also starts its bridge and JS
     * framework; this stub has neither.
     */
    public static void initialize(Application app, InitConfig config) { sApp = app; sConfig = config; }

    public static boolean registerModule(String name, Class<? extends WXModule> c) throws WXException {
        if (name == null || name.isEmpty() || c == null) throw new WXException("bad module " + name);
        sModules.put(name, c);
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> c) throws WXException {
        if (type == null || type.isEmpty() || c == null) throw new WXException("bad component " + type);
        sComponents.put(type, c);
        return true;
    }

    public static IWXStorageAdapter getIWXStorageAdapter() { return sStorage; }

    /** Class registered for a component type, or null (used by WXComponentFactory). */
    public static Class<? extends WXComponent> getComponentClass(String type) {
        return type == null ? null : sComponents.get(type);
    }

    /** Live instance with that id, or null (used by WXBridgeManager). */
    public static WXSDKInstance getSDKInstance(String id) {
        WeakReference<WXSDKInstance> r = id == null ? null : sInstances.get(id);
        return r == null ? null : r.get();
    }

    static void addInstance(WXSDKInstance i) { sInstances.put(i.getInstanceId(), new WeakReference<>(i)); }
    static void removeInstance(WXSDKInstance i) { sInstances.remove(i.getInstanceId()); }

    public abstract static class DestroyableModule extends WXModule {
        public abstract void destroy();
    }

    /**
     * Items go to SharedPreferences named weex_storage once initialize has set an Application, and
     * otherwise to a memory map that is lost with the process; Weex's default storage keeps them
     * in SQLite.
     */
    private static class Storage implements IWXStorageAdapter {
        private final Map<String, String> memory = Collections.synchronizedMap(new HashMap<String, String>());

        private static void answer(OnResultReceivedListener l, boolean ok, Object data) {
            if (l == null) return;
            Map<String, Object> m = new HashMap<>();
            m.put("result", ok ? "success" : "failed");
            m.put("data", data);
            l.onReceived(m);
        }

        @Override
        public void setItem(String key, String value, OnResultReceivedListener l) {
            Application app = sApp;
            if (app != null) app.getSharedPreferences("weex_storage", 0).edit().putString(key, value).apply();
            else memory.put(key, value);
            answer(l, true, "undefined");
        }

        @Override
        public void getItem(String key, OnResultReceivedListener l) {
            Application app = sApp;
            String v = app != null ? app.getSharedPreferences("weex_storage", 0).getString(key, null) : memory.get(key);
            answer(l, v != null, v != null ? v : "undefined");
        }
    }
}
