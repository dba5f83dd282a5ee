/*
 * Tests the nativeBridge launch-image calls against a MockWebServer. updateLaunchImage saves a
 * download into eBikeLaunch under the public pictures folder and stores its path under
 * WXNativeBridge.LAUNCH_IMG, and deleteLaunch removes the file. The server is started before each
 * test and shut down after it. stored polls the settings because the path appears after the call
 * returns.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.app.Activity;
import android.os.Environment;

import com.cyvivan.electrombile.utils.PreferenceHelper;
import com.prirebex.aipc.Bridge;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LaunchImageTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * The file takes the URL's last segment, so /img/a.png lands in eBikeLaunch/a.png.
     */
    private final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "eBikeLaunch");
    private Activity activity;
    private WXSDKInstance page;

    @Before
    public void setUp() throws Exception {
        server.start();
        activity = Bridge.page("http://localhost/p.js").get();
        page = Bridge.instanceOf(activity);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String stored() throws Exception {
        String path = null;
        // Up to 60 polls 50 ms apart; null means nothing was stored in that time.
        for (int i = 0; i < 60 && path == null; i++) {
            Thread.sleep(50);
            path = PreferenceHelper.getString(activity, WXNativeBridge.LAUNCH_IMG);
        }
        return path;
    }

    @Test
    public void updateLaunchImageDownloadsOnceAndDeleteLaunchRemovesIt() throws Exception {
        File file = new File(dir, "a.png");
        server.enqueue(new MockResponse().setBody("png"));
        Bridge.call(page, "nativeBridge", "updateLaunchImage", server.url("/img/a.png").toString());
        assertEquals(file.getAbsolutePath(), stored());
        assertEquals("png", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        Bridge.call(page, "nativeBridge", "updateLaunchImage", server.url("/img/a.png").toString());
        Thread.sleep(1000);
        // With the file present, a second call for the same URL makes no request within a second,
        // so the count stays 1.
        assertEquals(1, server.getRequestCount());

        Bridge.call(page, "nativeBridge", "deleteLaunch");
        assertFalse(file.exists());
    }

    @Test
    public void failedDownloadStoresNothingAndLeavesNoFile() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        Bridge.call(page, "nativeBridge", "updateLaunchImage", server.url("/img/b.png").toString());
        assertNull(stored());
        assertEquals(1, server.getRequestCount());
        // After a 404 there is one request, nothing stored and no partial file.
        assertFalse(new File(dir, "b.png").exists());
    }
}
