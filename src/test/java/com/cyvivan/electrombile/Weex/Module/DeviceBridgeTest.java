/*
 * Robolectric tests of the device, nativeBridge, globalData and pkeState Weex modules, all called
 * on one page's instance. ask adds a Captor as the final argument, idles the main looper and
 * returns the callback's last value. nb reads one key from such a map answer. While the test is
 * registered with EventBus, on records each BridgeEvent as its name followed by its sorted params.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.cyvivan.electrombile.Weex.GlobalDataStore;
import com.cyvivan.electrombile.event.bridge.BridgeEvent;
import com.prirebex.aipc.Bridge;
import com.taobao.weex.WXSDKInstance;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class DeviceBridgeTest {
    /**
     * JUnit 4 builds a new test object per method, so each test gets its own page.
     */
    private final Activity act = Bridge.page("http://localhost/d.js").get();
    private final WXSDKInstance in = Bridge.instanceOf(act);
    private final List<String> events = new ArrayList<>();

    private Object ask(String module, String method, Object... args) {
        Bridge.Captor c = new Bridge.Captor();
        // A copy is needed because the list from Arrays.asList cannot grow to take the captor.
        List<Object> a = new ArrayList<>(Arrays.asList(args));
        a.add(c);
        Bridge.call(in, module, method, a.toArray());
        idleMainLooper();
        return c.last();
    }

    private Object nb(String key, String method, Object... args) {
        return ((Map<?, ?>) ask("nativeBridge", method, args)).get(key);
    }

    @Subscribe
    public void on(BridgeEvent e) {
        // TreeMap sorts params by key so the text is stable, for example changeTitle{color=red,
        // instanceId=…, title=T}.
        events.add(e.name + new TreeMap<>(e.params));
    }

    @Test
    public void deviceAnswersIdsAndCellInfo() {
        assertFalse(((String) ask("device", "getDeviceId")).isEmpty());
        assertEquals(Build.MANUFACTURER, ask("device", "getManufacturer"));
        assertEquals(Build.MODEL, ask("device", "getModel"));
        assertEquals(Build.VERSION.RELEASE, ask("device", "getSystemVersion"));
        // Without coarse location permission the answer is a JSON string with suc false, and the
        // permission is requested.
        assertEquals(false, JSON.parseObject((String) ask("device", "getAllCellInfo")).get("suc"));
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Once granted, both an empty cell list and a null one answer an empty JSON array.
        assertEquals("[]", ask("device", "getAllCellInfo"));
        shadowOf(act.getSystemService(TelephonyManager.class)).setAllCellInfo(null); // no SIM
        assertEquals("[]", ask("device", "getAllCellInfo"));
    }

    @Test
    public void bindingIsWhatGlobalDataReadsAndPkeStateIsKept() {
        // Clears any IMEI left by earlier tests so the device starts unbound.
        GlobalDataStore.getInstance().setImei(null);
        assertEquals(false, nb("result", "checkDeviceBind"));
        assertEquals(true, nb("result", "bindIMEISuccess", "861234"));
        // The bound IMEI is what globalData returns, and checkDeviceBind turns true.
        assertEquals("861234", Bridge.call(in, "globalData", "getIMEI"));
        assertEquals(true, nb("result", "checkDeviceBind"));
        assertEquals(0, Bridge.call(in, "globalData", "getDeviceType"));

        Bridge.call(in, "pkeState", "changePkeState", true);
        assertTrue(WXPkeStateModule.getPkeState(act));
    }

    @Test
    public void nativeBridgePostsEventsSignsInAndSetsDevice() throws Exception {
        // Registered only around these four calls, so later bridge calls add no events.
        EventBus.getDefault().register(this);
        Bridge.call(in, "nativeBridge", "changeNavBar", "bar");
        Bridge.call(in, "nativeBridge", "changeMainPageTitle", "T", "red");
        Bridge.call(in, "nativeBridge", "fireEvent", "ev", Collections.singletonMap("k", 1));
        Bridge.call(in, "nativeBridge", "gotoScanPage");
        EventBus.getDefault().unregister(this);
        String i = "instanceId=" + in.getInstanceId();
        // Every event carries the page's instance id except fireEvent, whose params are just the
        // given map.
        assertEquals(Arrays.asList("NavBarChange{" + i + ", navBar=bar}", "changeTitle{color=red, " + i
                + ", title=T}", "ev{k=1}", "gotoScanPage{" + i + "}"), events);

        assertEquals(true, nb("result", "loginWithSession", "tok"));
        assertEquals(false, nb("result", "loginWithSession", ""));

        float old = WXShakeActionModule.SHAKE_ACCURACY;
        Bridge.call(in, "nativeBridge", "setShakeAccuracy", 50);
        // 50 gives 0.6 and 0 gives 1.0; the old static value is restored afterwards because it is
        // shared with other tests.
        assertEquals(0.6f, WXShakeActionModule.SHAKE_ACCURACY, 1e-6);
        Bridge.call(in, "nativeBridge", "setShakeAccuracy", 0);
        assertEquals(1.0f, WXShakeActionModule.SHAKE_ACCURACY, 0);
        WXShakeActionModule.SHAKE_ACCURACY = old;

        // With no OS property set, osName is empty; overriding the version-name property makes
        // getOsModel name an OS.
        assertEquals("", nb("osName", "getOsModel"));
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        assertEquals("xiaomi", nb("osName", "getOsModel"));

        Field f = WXNativeBridge.class.getDeclaredField("wakeLock");
        f.setAccessible(true);
        f.set(null, null); // static: may hold a lock of an earlier test's application
        Bridge.call(in, "nativeBridge", "setNeedDeepSleepPrevent", true);
        // The same lock object must be held after enabling and released after disabling.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        Bridge.call(in, "nativeBridge", "setNeedDeepSleepPrevent", false);
        assertFalse(lock.isHeld());
    }
}
