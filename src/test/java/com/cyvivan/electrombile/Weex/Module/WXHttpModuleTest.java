/*
 * Tests the http bridge module's request method against a local MockWebServer that is started
 * before and shut down after each test. send() passes options text and two captors, then polls
 * until either is answered, returning the success value when present and otherwise the error
 * value. taken() pulls the request the server recorded so method, path, headers and body can be
 * checked. Cases cover GET queries, JSON bodies for other methods, the default User-Agent,
 * malformed options, transport failure and downloads into external storage.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.os.Environment;
import android.webkit.WebSettings;

import com.prirebex.aipc.Bridge;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WXHttpModuleTest {
    /**
     * Error payload expected whenever the request fails or a download saves nothing.
     */
    private static final String FAIL = "{\"errorCode\":\"-1009\"}";
    private final MockWebServer server = new MockWebServer();
    private WXSDKInstance page;
    private Bridge.Captor ok, err;

    @Before
    public void setUp() throws Exception {
        server.start();
        page = Bridge.instanceOf(Bridge.page("http://localhost/p.js").get());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Both captors are replaced on each call, so ok and err afterwards hold only this request's
     * answers.
     */
    private Object send(String options) throws Exception {
        ok = new Bridge.Captor();
        err = new Bridge.Captor();
        Bridge.call(page, "http", "request", options, ok, err);
        // The answer comes on another thread, so this waits up to 100 rounds of 50 ms, five
        // seconds in all, for either callback.
        for (int i = 0; i < 100 && ok.values.isEmpty() && err.values.isEmpty(); i++) Thread.sleep(50);
        // Gives null when neither captor was answered in time, as with malformed options.
        return ok.values.isEmpty() ? err.last() : ok.last();
    }

    private RecordedRequest taken() throws Exception {
        // Waits up to five seconds and gives null if the server got no request.
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    @Test
    public void requestSendsEachMethodWithDataAndHeaders() throws Exception {
        String url = server.url("/api").toString();
        // The User-Agent the module is expected to add when the options give none.
        String ua = WebSettings.getDefaultUserAgent(RuntimeEnvironment.getApplication());
        // A 500 status still answers its body "g".
        server.enqueue(new MockResponse().setResponseCode(500).setBody("g"));
        assertEquals("g", send("{url:'" + url + "',method:'GET',data:{a:1}}"));
        RecordedRequest r = taken();
        // For GET, data becomes the query string, so {a:1} gives /api?a=1.
        assertEquals("GET /api?a=1", r.getMethod() + " " + r.getPath());
        assertEquals(ua, r.getHeader("User-Agent"));
        for (String m : new String[]{"POST", "PUT", "DELETE"}) {
            server.enqueue(new MockResponse().setBody(m));
            // POST, PUT and DELETE send data as a JSON body and pass the given header along with
            // the User-Agent.
            assertEquals(m, send("{url:'" + url + "',method:'" + m + "',data:{b:2},header:{'X-T':'t'}}"));
            r = taken();
            assertEquals(m, r.getMethod());
            assertEquals("{\"b\":2}", r.getBody().readUtf8());
            assertEquals("t", r.getHeader("X-T"));
            assertEquals(ua, r.getHeader("User-Agent"));
        }
        // Only the last send's error captor is checked here, since send replaces both captors each
        // time.
        assertTrue(err.values.isEmpty());
    }

    @Test
    public void requestRules() throws Exception {
        // Query joined with "&", a given User-Agent kept, no method means get.
        server.enqueue(new MockResponse().setBody("q"));
        assertEquals("q", send("{url:'" + server.url("/api?k=v") + "',data:{a:1},header:{'User-Agent':'UA/1'}}"));
        RecordedRequest r = taken();
        assertEquals("GET /api?k=v&a=1", r.getMethod() + " " + r.getPath());
        assertEquals("UA/1", r.getHeader("User-Agent"));
        // Malformed options: no request, no callback.
        assertNull(send("{url:'" + server.url("/x") + "',data:'a=1'}"));
        // The count stays at one, the earlier query request, so string data stopped the call
        // before anything was sent.
        assertEquals(1, server.getRequestCount());
        // Transport failure.
        MockWebServer down = new MockWebServer();
        // Starting and then stopping a second server yields a URL with nothing listening, so the
        // post fails in transport and answers FAIL.
        down.start();
        String gone = down.url("/x").toString();
        down.shutdown();
        assertEquals(FAIL, send("{url:'" + gone + "',method:'post',data:{}}"));
        assertTrue(ok.values.isEmpty());
    }

    @Test
    public void downloadSavesBodyUnderExternalStorage() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        server.enqueue(new MockResponse().setBody("bytes"));
        // A download saves the body under data.name in external storage and answers the saved
        // file's absolute path as JSON.
        assertEquals("{\"url\":\"" + dir.getAbsolutePath() + "/f.bin\"}",
                send("{url:'" + server.url("/f") + "',method:'download',data:{name:'f.bin'}}"));
        assertEquals("bytes", new String(Files.readAllBytes(new File(dir, "f.bin").toPath()), "UTF-8"));
    }

    @Test
    public void downloadAnswersErrorWhenNothingIsSaved() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        // A 404 answers FAIL and leaves no file, even though the server sent a body.
        assertEquals(FAIL, send("{url:'" + server.url("/f") + "',method:'download',data:{name:'g.bin'}}"));
        assertFalse(new File(dir, "g.bin").exists());
        server.enqueue(new MockResponse().setBody("out"));
        // A name that climbs out with ../ answers FAIL and writes nothing in the parent folder.
        assertEquals(FAIL, send("{url:'" + server.url("/f") + "',method:'download',data:{name:'../h.bin'}}"));
        assertFalse(new File(dir.getParentFile(), "h.bin").exists());
        assertTrue(ok.values.isEmpty());
    }
}
