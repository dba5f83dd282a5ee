/*
 * Checks the jpush bridge module: registration callbacks, alias and tag operations, and message
 * listeners fed by broadcasts. call() appends a fresh Bridge.Captor as the last argument so each
 * call's answers can be read on their own. deliver() sends the JPush receiver broadcast to this
 * package with a kind and a payload, then drains the main looper so listeners have run. The alias
 * and tag test issues every call before idling, so each captor must end up holding only its own
 * answer.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirebex.aipc.Bridge;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WXJPushModuleTest {
    private WXSDKInstance page;

    @Before
    public void setUp() {
        page = Bridge.instanceOf(Bridge.page("http://localhost/p.js").get());
    }

    private Bridge.Captor call(String method, Object... args) {
        Bridge.Captor c = new Bridge.Captor();
        // Copies the arguments into an array one slot longer and puts the captor in that last
        // slot, so the callback always follows the method's own arguments.
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = c;
        Bridge.call(page, "jpush", method, all);
        return c;
    }

    private static JSONObject only(Bridge.Captor c) {
        // Asserts the captor was answered exactly once and parses that answer as a JSON object.
        assertEquals(1, c.values.size());
        return JSON.parseObject((String) c.last());
    }

    private static void deliver(String kind, Serializable data) {
        Context app = RuntimeEnvironment.getApplication();
        // Sent explicitly to the app package, carrying the kind and the serializable payload as
        // extras.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_RECEIVER_MESSAGE).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_KIND, kind).putExtra(JPushInterface.EXTRA_DATA, data));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void initAnswersRegisterListenersOnceAndGetRegister() {
        // Both onRegister listeners exist before init; afterwards each holds the same non-empty id
        // once, getRegister returns it, and a second init adds no further answer.
        Bridge.Captor a = call("onRegister"), b = call("onRegister");
        Bridge.call(page, "jpush", "init");
        ShadowLooper.idleMainLooper();
        String id = (String) a.last();
        assertFalse(id.isEmpty());
        assertEquals(Arrays.asList(id), a.values);
        assertEquals(Arrays.asList(id), b.values);
        assertEquals(id, call("getRegister").last());
        Bridge.call(page, "jpush", "init");
        ShadowLooper.idleMainLooper();
        assertEquals(1, a.values.size());
    }

    @Test
    public void aliasAndTagCallsEachGetTheirOwnResultOnce() {
        Bridge.Captor set = call("setAlias", "bob"), get = call("getAlias"), del = call("deleteAlias");
        // All alias and tag calls are queued before the looper runs, and the results show they
        // apply in order: setTags a,b then adding c gives a,b,c, deleting a leaves b,c, and
        // cleanTags empties the set.
        Bridge.Captor tags = call("setTags", JSON.parseArray("['a','b']")), add = call("addTags", JSON.parseArray("['c']")),
                rm = call("deleteTags", JSON.parseArray("['a']")), all = call("getAllTags"), clean = call("cleanTags");
        ShadowLooper.idleMainLooper();
        assertEquals("bob", only(set).getString("alias"));
        assertEquals("bob", only(get).getString("alias"));
        // After deleteAlias the answer carries no alias.
        assertNull(only(del).getString("alias"));
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), new HashSet<>(only(tags).getJSONArray("tags")));
        assertEquals(new HashSet<>(Arrays.asList("a", "b", "c")), new HashSet<>(only(add).getJSONArray("tags")));
        assertEquals(new HashSet<>(Arrays.asList("b", "c")), new HashSet<>(only(rm).getJSONArray("tags")));
        assertEquals(new HashSet<>(Arrays.asList("b", "c")), new HashSet<>(only(all).getJSONArray("tags")));
        assertTrue(only(clean).getJSONArray("tags").isEmpty());
    }

    @Test
    public void listenersStayUntilRemoved() {
        Bridge.Captor msg = call("onMessage"), arrived = call("onNotifyMessageArrived"), opened = call("onNotifyMessageOpened");
        CustomMessage m = new CustomMessage();
        m.extra = "{\"messageId\":\"m\"}";
        NotificationMessage n = new NotificationMessage();
        n.notificationExtras = "{\"actionType\":0}";
        // Each listener keeps answering every delivery: two rounds give two values each, the
        // message listener receiving the custom message extra and the arrived listener the
        // notification extras.
        for (int i = 0; i < 2; i++) {
            deliver(JPushInterface.KIND_MESSAGE, m);
            deliver(JPushInterface.KIND_NOTIFICATION_ARRIVED, n);
            deliver(JPushInterface.KIND_NOTIFICATION_OPENED, n);
        }
        assertEquals(Arrays.asList(m.extra, m.extra), msg.values);
        assertEquals(Arrays.asList(n.notificationExtras, n.notificationExtras), arrived.values);
        assertEquals(2, opened.values.size());

        // Removing onMessage stops only that listener; the arrived listener still gets a third
        // value.
        Bridge.call(page, "jpush", "removeListener", "onMessage");
        deliver(JPushInterface.KIND_MESSAGE, m);
        deliver(JPushInterface.KIND_NOTIFICATION_ARRIVED, n);
        assertEquals(2, msg.values.size());
        assertEquals(3, arrived.values.size());

        // removeAllListener stops the rest, so the counts stay at three and two.
        Bridge.call(page, "jpush", "removeAllListener");
        deliver(JPushInterface.KIND_NOTIFICATION_ARRIVED, n);
        deliver(JPushInterface.KIND_NOTIFICATION_OPENED, n);
        assertEquals(3, arrived.values.size());
        assertEquals(2, opened.values.size());
    }
}
