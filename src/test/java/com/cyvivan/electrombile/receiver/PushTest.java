/*
 * Tests how the app handles JPush broadcasts: storing received custom messages, reporting receipt
 * and reading to the server, and opening the launch page when a notification is opened. Each test
 * points the stored server base URL at a MockWebServer with three empty responses queued, so
 * reports can be taken and checked. Login state and stored messages live in the Weex storage
 * adapter, written with store() and read with item(). opened() also fakes the app's process
 * importance, which decides whether opening a notification starts the launch page.
 */
package com.cyvivan.electrombile.receiver;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.alibaba.fastjson.JSON;
import com.cyvivan.electrombile.AppConfig;
import com.cyvivan.electrombile.service.MyPushService;
import com.cyvivan.electrombile.ui.LaunchPageActivity;
import com.cyvivan.electrombile.utils.PreferenceHelper;
import com.taobao.weex.WXSDKEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.start();
        // The trailing slash is removed, so report paths such as /app/message/receive join the
        // base without a double slash.
        PreferenceHelper.putString(app, AppConfig.KEY_SERVER_BASE_URL, server.url("/").toString().replaceAll("/$", ""));
        // Three empty responses cover the most reports any one test makes.
        for (int i = 0; i < 3; i++) server.enqueue(new MockResponse());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void deliver(String kind, Serializable data) {
        // Broadcasts the JPush receiver action to this package with the kind and payload, then
        // drains the main looper so the receiver's work is done.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_RECEIVER_MESSAGE).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_KIND, kind).putExtra(JPushInterface.EXTRA_DATA, data));
        ShadowLooper.idleMainLooper();
    }

    private void opened(String extras, int importance) {
        // Reports the app's own process with the given importance before delivering an opened
        // notification carrying these extras.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        p.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
        NotificationMessage n = new NotificationMessage();
        n.notificationExtras = extras;
        deliver(JPushInterface.KIND_NOTIFICATION_OPENED, n);
    }

    private static void store(String key, String value) {
        WXSDKEngine.getIWXStorageAdapter().setItem(key, value, null);
    }

    private static Object item(String key) {
        Object[] out = new Object[1];
        // The value is read right after getItem returns, so the listener must run before it
        // returns; out stays null otherwise.
        WXSDKEngine.getIWXStorageAdapter().getItem(key, m -> out[0] = m.get("data"));
        return out[0];
    }

    private void assertReported(String path, int type) throws Exception {
        // Takes the next recorded request, waiting up to five seconds, and checks it is a POST to
        // the path whose JSON body has the message id, the type and the stored object id and
        // phone.
        RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST " + path, r.getMethod() + " " + r.getPath());
        assertEquals(JSON.parseObject("{messageId:'m1',messageType:" + type + ",objectId:'o1',userPhone:'138'}"),
                JSON.parseObject(r.getBody().readUtf8()));
    }

    /**
     * Stores the object id and phone that reports carry.
     */
    private static void login() {
        store("AVObjectId", "o1");
        store("KAVUserphone", "138");
    }

    @Test
    public void customMessageIsStoredAndReported() throws Exception {
        login();
        store("receiveMessage", "[\"old\"]");
        CustomMessage m = new CustomMessage();
        m.extra = "{\"messageId\":\"m1\"}";
        deliver(JPushInterface.KIND_MESSAGE, m);
        // The new extra is appended to the existing JSON array under receiveMessage, keeping the
        // older entry.
        assertEquals(JSON.parseArray("['old','{\"messageId\":\"m1\"}']"), JSON.parseArray((String) item("receiveMessage")));
        // Custom messages report receipt with messageType 1.
        assertReported("/app/message/receive", 1);
    }

    @Test
    public void messageIsReportedOnlyWithObjectIdAndPhone() throws Exception {
        CustomMessage m = new CustomMessage();
        m.extra = "{\"messageId\":\"m1\"}";
        // Neither delivery is reported, since the phone is still missing after the object id is
        // stored, yet both messages are stored.
        deliver(JPushInterface.KIND_MESSAGE, m);
        store("AVObjectId", "o1");
        deliver(JPushInterface.KIND_MESSAGE, m);
        assertEquals(2, JSON.parseArray((String) item("receiveMessage")).size());
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void notificationArrivedAndOpenedAreReported() throws Exception {
        login();
        NotificationMessage n = new NotificationMessage();
        // Notifications report with messageType 2, arrival to the receive path and opening to the
        // read path.
        n.notificationExtras = "{\"messageId\":\"m1\",\"actionType\":0}";
        deliver(JPushInterface.KIND_NOTIFICATION_ARRIVED, n);
        assertReported("/app/message/receive", 2);

        // Opening while the app is in the background starts the launch page even with actionType
        // 0, and openMessage holds the text undefined.
        opened(n.notificationExtras, ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
        assertEquals(LaunchPageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("undefined", item("openMessage"));
        assertReported("/app/message/read", 2);
    }

    @Test
    public void openedInForegroundOpensLaunchPageOnlyForAnAction() throws Exception {
        // In the foreground, actionType 0, no actionType or empty extras start nothing and leave
        // openMessage as undefined.
        for (String none : new String[]{"{\"messageId\":\"m1\",\"actionType\":0}", "{\"messageId\":\"m1\"}", ""}) {
            opened(none, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
            assertNull(none, shadowOf(app).getNextStartedActivity());
        }
        assertEquals("undefined", item("openMessage"));

        String extras = "{\"messageId\":\"m1\",\"actionType\":2}";
        // actionType 2 in the foreground starts the launch page and stores the extras under
        // openMessage.
        opened(extras, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        assertEquals(LaunchPageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(JSON.parseObject(extras), JSON.parseObject((String) item("openMessage")));
    }

    @Test
    public void myPushServiceIsJPushService() {
        // MyPushService must be the first service in the app package that answers this action.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent("cn.jiguang.user.service.action").setPackage(app.getPackageName()), 0);
        assertEquals(MyPushService.class.getName(), found.get(0).serviceInfo.name);
    }
}
