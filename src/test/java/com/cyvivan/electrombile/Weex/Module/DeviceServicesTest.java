/*
 * Robolectric tests of the shakeAction, volumeButton, video, addressBook and jsReport modules,
 * each on a new page. Tests drive shadowed sensors, audio, media player and vibrator, or a local
 * contacts provider. Each then checks what the module did: fired events, restored volume, player
 * and vibrator state, inserted rows, or an upload to a local crash-report server. controller
 * exposes the page's lifecycle so a test can close it while listening.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.content.*;
import android.database.*;
import android.hardware.*;
import android.media.*;
import android.net.Uri;
import android.os.Vibrator;

import com.alibaba.fastjson.JSON;
import com.cyvivan.electrombile.Weex.WXBaseActivity;
import com.cyvivan.electrombile.application.App;
import com.cyvivan.electrombile.utils.PreferenceHelper;
import com.prirebex.aipc.Bridge;
import com.taobao.weex.WXSDKInstance;
import com.tencent.bugly.crashreport.CrashReport;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.*;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {
    private final ActivityController<WXBaseActivity> controller = Bridge.page("http://localhost/p.js");
    private final WXBaseActivity activity = controller.get();
    private final WXSDKInstance page = Bridge.instanceOf(activity);

    private void call(String module, String method, Object... args) {
        Bridge.call(page, module, method, args);
    }

    @Test
    public void shakeFiresOnceUntilSettledAndStops() {
        ShadowSensorManager sensors = shadowOf(activity.getSystemService(SensorManager.class));
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(acc);
        call("shakeAction", "startListen");
        // x, ms since the last reading (under 100: dropped), shakes so far
        for (int[] s : new int[][]{{0, 100, 0}, {20, 100, 1}, {0, 100, 1}, {0, 100, 1}, {20, 50, 1}, {20, 50, 2}}) {
            idleMainLooper(s[1], MILLISECONDS);
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{s[0], 0, 0}).build());
            assertEquals(s[2], page.getFiredEvents().stream().filter(e -> e.type.equals("XCShakeAction")).count());
        }
        call("shakeAction", "stopListen");
        // stopListen, and later page destroy, must leave no sensor listener registered.
        assertTrue(sensors.getListeners().isEmpty());
        call("shakeAction", "startListen");
        controller.pause().stop().destroy(); // page closed while listening
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void volumeButtonKeepsMusicVolumeWhileListening() {
        // Before startListen the broadcast leaves the set volume unchanged.
        assertEquals(5, pressVolume(5));
        call("volumeButton", "startListen");
        call("volumeButton", "startListen");
        // Two startListen calls set the flag once, and a single stopListen clears it and restores
        // normal volume changes.
        assertTrue(PreferenceHelper.getBoolean(activity, "enable_volume_intercept"));
        // While listening, the music volume is put back to 5 after being set to 9.
        assertEquals(5, pressVolume(9));
        call("volumeButton", "stopListen");
        assertFalse(PreferenceHelper.getBoolean(activity, "enable_volume_intercept"));
        assertEquals(9, pressVolume(9));
    }

    private int pressVolume(int volume) {
        AudioManager audio = activity.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        // The broadcast is delivered on the main looper, so it is idled before the volume is read
        // back.
        activity.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        idleMainLooper();
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void videoPlaysStopsAndVibrates() throws Exception {
        // Giving every source empty media info lets the shadow player prepare any data source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        File file = new File(activity.getFilesDir(), "a.mp3");
        file.createNewFile();
        // The module's private player is read by reflection to inspect its shadow state.
        Field mp = WXVideoModule.class.getDeclaredField("mp");
        mp.setAccessible(true);
        ShadowMediaPlayer player = shadowOf((MediaPlayer) mp.get(page.getModule("video")));
        for (String url : new String[]{"none.mp3", "images/clock_font.png", file.getPath()}) {
            Bridge.Captor cb = new Bridge.Captor();
            call("video", "playMusic", url, cb);
            // Only the nonexistent none.mp3 fails; the relative path and the absolute file path
            // report success.
            assertEquals(url, !url.startsWith("none"), ((Map<?, ?>) cb.last()).get("success"));
        }
        idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        call("video", "stopMusic");
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
        call("video", "vibrate");
        // Pattern 500 ms wait, 500 ms on, repeating from index 0 until stopVibrate.
        assertArrayEquals(new long[]{500, 500}, vibrator.getPattern());
        assertTrue(vibrator.isVibrating() && vibrator.getRepeat() == 0);
        call("video", "stopVibrate");
        assertFalse(vibrator.isVibrating());
        call("video", "vibrateOnce");
        assertEquals(1000, vibrator.getMilliseconds());
    }

    /** Contacts: keeps each inserted row's data1 and finds numbers among them. */
    public static class Contacts extends ContentProvider {
        /**
         * Each insert appends its data1 value, null when the row has none.
         */
        final List<String> rows = new ArrayList<>();
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(cols);
            // Matches on the URI's last path segment; the row has three values, so cols must name
            // exactly three columns.
            if (rows.contains(u.getLastPathSegment())) c.addRow(new Object[]{1, "", ""});
            return c;
        }
        public Uri insert(Uri u, ContentValues v) { rows.add(v.getAsString("data1")); return ContentUris.withAppendedId(u, 1); }
        public String getType(Uri u) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void addPhoneContactAsksWritesEveryNumberAndSkipsStoredOnes() {
        // Registered under the contacts authority, so the module's queries and inserts reach this
        // provider.
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Bridge.Captor cb = new Bridge.Captor();
        Object alarm = JSON.parseObject("{firstName:'Alarm',phoneList:['110','+86 120']}");
        call("addressBook", "addPhoneContact", alarm, cb);
        // Without permission the module only asks for it, with request code 9088, and writes
        // nothing.
        assertEquals(9088, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(contacts.rows.isEmpty());
        String[] permissions = {"android.permission.WRITE_CONTACTS", "android.permission.READ_CONTACTS"};
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        // Result codes 0 are PERMISSION_GRANTED, and the pending contact is then written.
        activity.onRequestPermissionsResult(9088, permissions, new int[]{0, 0});
        // One contact makes four inserts: a row without data1, then the name, then each number.
        assertEquals(Arrays.asList(null, "Alarm", "110", "+86 120"), contacts.rows);
        assertEquals("success", ((Map<?, ?>) cb.last()).get("result"));
        call("addressBook", "addPhoneContact", alarm, cb);
        call("addressBook", "addPhoneContact", JSON.parseObject("{firstName:'B',phoneList:['110','119']}"), cb);
        // An exact repeat adds nothing, while a contact sharing only 110 with stored rows is
        // written in full.
        assertEquals(Arrays.asList(null, "Alarm", "110", "+86 120", null, "B", "110", "119"), contacts.rows);
        // Three calls on one captor yield two answers, so one of the two later calls sends none.
        assertEquals(2, cb.values.size());
    }

    @Test
    public void jsReportUploadsToBuglyStartedByTheApp() throws Exception {
        try (MockWebServer bugly = new MockWebServer()) {
            CrashReport.setServerUrl(bugly.url("/rqd/async").toString()); // honoured after start
            call("jsReport", "reportEvent", "TypeError", "at main.js:1");
            RecordedRequest upload = bugly.takeRequest(10, SECONDS); // nothing comes without the report
            assertNotNull(upload);
            // The prodId header carries App.CONST_BUGLY_ID, the id the app started the reporter
            // with.
            assertEquals(App.CONST_BUGLY_ID, upload.getHeader("prodId"));
        }
    }
}
