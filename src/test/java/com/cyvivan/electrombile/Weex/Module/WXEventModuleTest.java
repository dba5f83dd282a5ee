/*
 * Drives the event bridge module from rendered WXBaseActivity pages and checks what it starts,
 * finishes or hands back. Before each test router() stores a page base URL and initialises the
 * PageRouter singleton, since a route such as b$$2 resolves to the base plus b.js?v=2. Helpers
 * build a page from an intent, call an event method on its Weex instance, read the last fired
 * event and compare the extras of the next started activity.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.app.*;
import android.content.Intent;
import com.cyvivan.electrombile.*;
import com.cyvivan.electrombile.Weex.*;
import com.cyvivan.electrombile.utils.PreferenceHelper;
import com.karumi.dexter.DexterActivity;
import com.prirebex.aipc.*;
import com.taobao.weex.WXSDKInstance.FiredEvent;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.lang.reflect.Field;
import java.util.*;
import static android.Manifest.permission.CAMERA;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEventModuleTest {
    static final String P = "http://localhost/p/";
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void router() {
        PreferenceHelper.putString(app, AppConfig.KEY_PAGE_BASE_URL, P);
        PageRouter.getInstance().init(app);
    }

    /**
     * Creates, starts and resumes the activity, then drains the main looper so work the page posts
     * during setup has run before the test acts.
     */
    static WXBaseActivity page(Intent in) {
        WXBaseActivity a = Robolectric.buildActivity(WXBaseActivity.class, in).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Starts a page whose router extra is the route and whose url extra is the base plus the
     * route.
     */
    static WXBaseActivity page(String route) {
        return page(new Intent().putExtra("router", route).putExtra("url", P + route));
    }

    static void ev(Activity a, String method, Object... args) {
        Bridge.call(Bridge.instanceOf(a), "event", method, args);
    }

    /**
     * Joins the type and params of the last event fired on the page's instance, as in
     * PageData{k=1}.
     */
    static String pageData(Activity a) {
        List<FiredEvent> f = Bridge.instanceOf(a).getFiredEvents();
        return f.get(f.size() - 1).type + f.get(f.size() - 1).params;
    }

    /**
     * Checks that exactly one activity was started and that its router, url, data and
     * disable_back_pressed extras equal the given strings, the flag compared as text.
     */
    static void opened(Activity a, String... extras) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(Arrays.asList(extras), Arrays.asList(i.getStringExtra("router"),
                i.getStringExtra("url"), i.getStringExtra("data"), "" + i.getBooleanExtra("disable_back_pressed", false)));
    }

    @Test
    public void openURLOpensRouteOnceWhenItResolves() throws Exception {
        WXBaseActivity a = page("a"), c = page("c");
        ev(a, "openURL", "b$$2", "{}", false, true);
        // b$$2 resolves to the base plus b.js?v=2, the third argument false becomes
        // disable_back_pressed false, and the opener a finishes.
        opened(a, "b$$2", P + "b.js?v=2", "{}", "false");
        assertTrue(a.isFinishing());
        // A route with an empty name starts nothing.
        ev(c, "openURL", "$$2", null, true, false);
        assertNull(shadowOf(c).getNextStartedActivity());
        // Clearing baseUrl by reflection makes d$$3 unresolvable; the call is held, not dropped,
        // because re-initialising the router then starts it with null data and
        // disable_back_pressed true.
        Field base = PageRouter.class.getDeclaredField("baseUrl");
        base.setAccessible(true);
        base.set(PageRouter.getInstance(), null);
        ev(c, "openURL", "d$$3", null, true, false);
        assertNull(shadowOf(c).getNextStartedActivity());
        PageRouter.getInstance().init(app);
        opened(c, "d$$3", P + "d.js?v=3", null, "true");
    }

    @Test
    public void backReturnsDataToTheOpener() {
        WXBaseActivity a = page("a");
        ev(a, "openURL", "b$$2", null, false, false);
        Intent in = shadowOf(a).getNextStartedActivity();
        // The started intent becomes page b, whose back call sets a result that is delivered to a,
        // which then fires PageData with the parsed JSON.
        WXBaseActivity b = page(in);
        ev(b, "back", "{\"k\":1}");
        shadowOf(a).receiveResult(in, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        assertEquals("PageData{k=1}", pageData(a));
    }

    @Test
    public void backToPageHandsDataToNamedPage() {
        // With a, b and c created in that order, backToPage from c finishes every page above a and
        // fires the data on a.
        WXBaseActivity a = page("a$$1"), b = page("b$$1"), c = page("c$$1");
        ev(c, "backToPage", "a$$1", "{\"k\":1}");
        assertTrue(b.isFinishing() && c.isFinishing() && !a.isFinishing());
        assertEquals("PageData{k=1}", pageData(a));
    }

    @Test
    public void interceptBackClosesOnSecondTap() {
        WXBaseActivity a = page("e");
        ShadowLooper.idleMainLooper(2000, MILLISECONDS);
        ev(a, "interceptBack");
        assertEquals(app.getString(R.string.tap_to_exit), ShadowToast.getTextOfLatestToast());
        // The first tap shows the tap-to-exit toast; a second tap 1100 ms later does not close the
        // page, but one straight after does, so both taps must fall in a window shorter than 1100
        // ms.
        ShadowLooper.idleMainLooper(1100, MILLISECONDS);
        ev(a, "interceptBack");
        assertFalse(a.isFinishing());
        ev(a, "interceptBack");
        assertTrue(a.isFinishing());
    }

    @Test
    public void scanCodeAsksCamera() {
        WXBaseActivity a = page("s");
        Bridge.Captor cb = new Bridge.Captor();
        // With CAMERA granted, scanCode starts the scanner directly, and the result extra of an OK
        // result (-1) reaches the callback.
        shadowOf(app).grantPermissions(CAMERA);
        ev(a, "scanCode", cb);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), -1, new Intent().putExtra("result", "QR"));
        assertEquals("QR", cb.last());
        // With CAMERA denied, a Dexter permission activity is started instead, and the permission
        // toast appears only after it reports the request as denied (-1).
        shadowOf(app).denyPermissions(CAMERA);
        ev(a, "scanCode", cb);
        DexterActivity d = Robolectric.buildActivity(DexterActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest req = shadowOf(d).getLastRequestedPermission();
        assertNull(ShadowToast.getLatestToast());
        d.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{-1});
        assertEquals(app.getString(R.string.permission_camera_request), ShadowToast.getTextOfLatestToast());
    }
}
