/*
 * Tests WXBaseActivity's rendering, render retries, event handling and back-press rules. Before
 * each test the page base URL is stored and the PageRouter singleton initialised, since routes
 * resolve against it. page() starts the activity with router, data and url extras and drains the
 * looper. openFrom() posts an IntentEvent on the default EventBus, addressed to one page by its
 * Weex instance id, asking it to open a route.
 */
package com.cyvivan.electrombile.Weex;

import android.app.Application;
import android.content.Intent;
import com.cyvivan.electrombile.AppConfig;
import com.cyvivan.electrombile.event.message.IntentEvent;
import com.cyvivan.electrombile.utils.PreferenceHelper;
import com.taobao.weex.WXSDKInstance;
import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.util.*;
import static com.prirebex.aipc.Bridge.instanceOf;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXBaseActivityTest {
    static final String P = "http://localhost/p/";

    @Before
    public void router() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.putString(app, AppConfig.KEY_PAGE_BASE_URL, P);
        PageRouter.getInstance().init(app);
    }

    static WXBaseActivity page(String route, String data) {
        Intent in = new Intent().putExtra("router", route).putExtra("data", data)
                .putExtra("url", route.isEmpty() ? "" : P + route);
        WXBaseActivity a = Robolectric.buildActivity(WXBaseActivity.class, in).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    static void openFrom(WXBaseActivity a, String route) {
        Intent in = new Intent("r").putExtra("instanceId", instanceOf(a).getInstanceId());
        // The event carries the target instance id, the route to open and the data to pass.
        EventBus.getDefault().post(new IntentEvent(in.putExtra("urlToOpen", route).putExtra("passData", "{}")));
    }

    @Test
    public void rendersIntentPage() {
        WXSDKInstance i = instanceOf(page("a", "{\"k\":[1]}"));
        assertEquals(P + "a", i.getBundleUrl());
        // Valid data JSON becomes the instance options, while invalid JSON leaves them an empty
        // map.
        assertEquals(Collections.singletonMap("k", Arrays.asList(1)), i.getOptions());
        assertEquals(new HashMap<>(), instanceOf(page("b", "{bad")).getOptions());
    }

    @Test
    public void failedCreateRetriesThrice() {
        page("", null);
        // After one second four render logs are seen: the first attempt plus three retries.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(4, ShadowLog.getLogsForTag("render").size());
    }

    @Test
    public void eventForThePageOpensUrlOrMap() {
        WXBaseActivity a = page("a", null), map = page("'&~map'&~map", null), top = page("c", null);
        openFrom(a, "b$$2");
        Intent next = shadowOf(a).getNextStartedActivity();
        // The router extra carries r, the event intent's action; b$$2 resolves to the base plus
        // b.js?v=2, and the opener finishes.
        assertEquals(Arrays.asList("r", P + "b.js?v=2", "{}"),
                Arrays.asList(next.getStringExtra("router"), next.getStringExtra("url"), next.getStringExtra("data")));
        assertTrue(a.isFinishing());
        openFrom(top, "'&~map'&~map$$1");
        // Opening the map route from the top page starts nothing new: the top page finishes and
        // the existing map page stays.
        assertNull(shadowOf(top).getNextStartedActivity());
        assertTrue(top.isFinishing() && !map.isFinishing());
    }

    @Test
    public void backPressRules() {
        WXBaseActivity login = page("'&~login'&~login", null), d = page("d", null);
        // On the login route back does not finish the page; an androidback event is fired on the
        // root instead.
        login.onBackPressed();
        List<WXSDKInstance.FiredEvent> f = instanceOf(login).getFiredEvents();
        assertEquals("_root androidback", f.get(f.size() - 1).ref + " " + f.get(f.size() - 1).type);
        assertFalse(login.isFinishing());
        // With disable_back_pressed set, back is ignored unless the page is the task root, where
        // it finishes.
        d.getIntent().putExtra("disable_back_pressed", true);
        shadowOf(d).setIsTaskRoot(false);
        d.onBackPressed();
        assertFalse(d.isFinishing());
        shadowOf(d).setIsTaskRoot(true);
        d.onBackPressed();
        assertTrue(d.isFinishing());
    }
}
