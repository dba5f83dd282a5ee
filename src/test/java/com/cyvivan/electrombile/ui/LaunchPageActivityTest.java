/*
 * Drives LaunchPageActivity under Robolectric. Before each test, a page base URL is stored in
 * preferences, the activity is built and set up, and the main looper runs for 2 seconds so the
 * first render happens. The tests check four things: page data posted as an IntentEvent reaches
 * only the instance whose bundle URL equals the intent action; the back key finishes only on a
 * second press within 500 ms; render failures bring re-renders; and an activity destroyed early
 * never renders. Renders are counted from "render success" messages logged under the tag "Launch".
 */
package com.cyvivan.electrombile.ui;

import android.content.Intent;
import android.view.KeyEvent;
import com.cyvivan.electrombile.AppConfig;
import com.cyvivan.electrombile.event.message.IntentEvent;
import com.cyvivan.electrombile.utils.PreferenceHelper;
import com.taobao.weex.WXSDKInstance;
import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import static com.prirebex.aipc.Bridge.instanceOf;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LaunchPageActivityTest {
    LaunchPageActivity a;

    @Before
    public void launch() {
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), AppConfig.KEY_PAGE_BASE_URL, "http://localhost/p/");
        a = Robolectric.buildActivity(LaunchPageActivity.class).setup().get();
        // The 2-second idle lets the delayed first render run. destroyedWithin2sNeverRenders
        // counts on this single render.
        ShadowLooper.idleMainLooper(2, SECONDS);
    }

    @Test
    public void firesPageDataForItsPage() {
        WXSDKInstance i = instanceOf(a);
        // The action "x" is not the bundle URL, so this intent must be ignored and its {a:2} must
        // never appear as a fired event.
        EventBus.getDefault().post(new IntentEvent(new Intent("x").putExtra("passData", "{\"a\":2}")));
        EventBus.getDefault().post(new IntentEvent(new Intent(i.getBundleUrl()).putExtra("passData", "{\"a\":1}")));
        assertEquals(1, i.getFiredEvents().size());
        // The event type joined with its params: PageData followed by the parsed passData map
        // {a=1}.
        assertEquals("PageData{a=1}", i.getFiredEvents().get(0).type + i.getFiredEvents().get(0).params);
    }

    @Test
    public void secondBackIn500msFinishes() throws Exception {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // Sleeping past the 500 ms window makes the next press count as a first press again, so
        // the activity must stay open. The press right after it falls inside the window and
        // finishes the activity.
        Thread.sleep(600);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedCreateReRendersThrice() {
        // Each failure gets one second of looper time for a delayed re-render. The setup render
        // plus three re-renders gives the expected 4.
        for (String msg : new String[]{"other", "degradeToH5", "createInstance fail", "wx_create_instance_error", "degradeToH5"}) {
            a.onException(instanceOf(a), "e", msg);
            ShadowLooper.idleMainLooper(1, SECONDS);
        }
        assertEquals(4, renders());
    }

    /**
     * ShadowLog keeps logs from every activity built in a test, so counts add up across
     * activities.
     */
    private static long renders() {
        return ShadowLog.getLogsForTag("Launch").stream().filter(l -> l.msg.equals("render success")).count();
    }

    @Test
    public void destroyedWithin2sNeverRenders() {
        // Destroyed right after setup, before its 2-second window ends, so only the @Before
        // activity's render is expected.
        Robolectric.buildActivity(LaunchPageActivity.class).setup().pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, SECONDS);
        assertEquals(1, renders());
    }
}
