/*
 * Robolectric tests of two Weex components that create builds from a DOM object on a page's
 * instance. The image test serves a PNG twice from MockWebServer. It checks that placeholder and
 * src resolve against the page URL and that a drawable reaches the view. The input test checks
 * that a reset property empties both the text and the component's private remembered values.
 */
package com.cyvivan.electrombile.Weex.Component;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import com.prirebex.aipc.Bridge;
import com.taobao.weex.*;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.*;
import okhttp3.mockwebserver.*;
import okio.Buffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    /**
     * Relative image paths resolve against the page URL: page /p/a.js with img/bike.png requests
     * /p/img/bike.png.
     */
    static WXComponent create(String pageUrl, String type, Map<String, Object> attrs) {
        WXSDKInstance i = Bridge.instanceOf(Bridge.page(pageUrl).get());
        return WXComponentFactory.newInstance(i, new WXDomObject(type, attrs), null);
    }

    @Test
    public void imageShowsPlaceholderThenSrcFromTheServer() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/icon_marker.png"));
            // Two responses, one for the placeholder and one for src, requested in that order.
            for (int i = 0; i < 2; i++) server.enqueue(new MockResponse().setBody(new Buffer().write(png)));
            WXComponent image = create(server.url("/p/a.js").toString(), "image",
                    Collections.singletonMap("placeholder", "img/loading.png"));
            image.updateProperties(Collections.singletonMap("src", "img/bike.png"));
            assertEquals("/p/img/loading.png", server.takeRequest(10, SECONDS).getPath());
            assertEquals("/p/img/bike.png", server.takeRequest(10, SECONDS).getPath());
            ImageView view = (ImageView) image.getHostView();
            // Loading is asynchronous, so this polls up to 100 times, 50 ms apart, idling the main
            // looper so the decoded drawable can be set.
            for (int i = 0; i < 100 && view.getDrawable() == null; i++, Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(view.getDrawable());
        }
    }

    @Test
    public void inputResetClears() throws Exception {
        WXComponent c = create("http://localhost/p/a.js", "input", null);
        ((EditText) c.getHostView()).setText("abc");
        c.updateProperties(Collections.singletonMap("reset", "1"));
        assertEquals("", ((EditText) c.getHostView()).getText().toString());
        // Both private fields must be the empty string after reset, not null.
        for (String name : new String[]{"mBeforeText", "mLastValue"}) {
            Field f = AbstractEditComponent.class.getDeclaredField(name);
            f.setAccessible(true);
            assertEquals(name, "", f.get(c));
        }
    }
}
