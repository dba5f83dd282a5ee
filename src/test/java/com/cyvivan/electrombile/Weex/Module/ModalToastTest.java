/*
 * Exercises the modal and toast bridge modules under Robolectric by calling them through Bridge
 * and reading answers from a Bridge.Captor. The dialog checks tap a button on the latest alert
 * dialog, then run the main looper so the queued callback reaches the captor. The timing checks
 * move the main looper clock to see when the progress dialog shows and hides. An instance built on
 * the bare application is used to check that confirm adds no dialog there and that empty toasts
 * are skipped.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSONObject;
import com.prirebex.aipc.Bridge;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ModalToastTest {

    /**
     * Opens a modal through the bridge, presses the given DialogInterface button on the newest
     * alert dialog and returns the last value the callback received.
     */
    private static Object click(String method, JSONObject param, int button) {
        WXSDKInstance in = Bridge.instanceOf(Bridge.page("http://localhost/m.js").get());
        Bridge.Captor c = new Bridge.Captor();
        Bridge.call(in, "modal", method, param, c);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper lets the callback posted by the click run before the captor is
        // read.
        idleMainLooper();
        return c.last();
    }

    @Test
    public void modalAnswersButtonLabelsWithDefaultsAndToasts() {
        JSONObject p = new JSONObject();
        p.put("message", "m");
        // With no okTitle or cancelTitle in the params, alert answers the default positive label
        // and confirm the default negative label.
        assertEquals("OK", click("alert", p, DialogInterface.BUTTON_POSITIVE));
        assertEquals("Cancel", click("confirm", p, DialogInterface.BUTTON_NEGATIVE));
        p.put("okTitle", "Go");
        p.put("default", "abc");
        // Prompt answers a map: result is the pressed button label, here the okTitle, and data is
        // the input text, seeded from the default value.
        Map<?, ?> r = (Map<?, ?>) click("prompt", p, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Go", r.get("result"));
        assertEquals("abc", r.get("data"));

        // Confirm on an instance built from the application context shows no dialog, so the latest
        // dialog is still the prompt's.
        Dialog shown = ShadowDialog.getLatestDialog();
        WXSDKInstance app = new WXSDKInstance(RuntimeEnvironment.getApplication());
        Bridge.Captor c = new Bridge.Captor();
        Bridge.call(app, "modal", "confirm", p, c);
        assertSame(shown, ShadowDialog.getLatestDialog());

        Bridge.call(app, "modal", "toast", Collections.singletonMap("message", "hi"));
        // An empty message produces no toast, so only the "hi" toast is counted.
        Bridge.call(app, "modal", "toast", Collections.singletonMap("message", ""));
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void toastHidesAfterSecondsAndLoadingAnswersItsCallback() {
        WXSDKInstance in = Bridge.instanceOf(Bridge.page("http://localhost/t.js").get());
        // showToast with 2 seconds shows a ProgressDialog carrying the message and hides it once
        // the looper clock moves 2 seconds.
        Bridge.call(in, "toast", "showToast", "t", 2);
        idleMainLooper();
        ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("t", shadowOf(d).getMessage());
        idleMainLooper(2, SECONDS);
        assertFalse(d.isShowing());

        Bridge.Captor c = new Bridge.Captor();
        // showLoading shows the same dialog object d again; it still shows after 17 seconds and is
        // gone at 18, and its callback is answered once with an empty string, while the later
        // showToast adds nothing to c.
        Bridge.call(in, "toast", "showLoading", "l", c);
        idleMainLooper(17, SECONDS);
        assertTrue(d.isShowing());
        idleMainLooper(1, SECONDS);
        assertFalse(d.isShowing());
        Bridge.call(in, "toast", "showToast", "t", 1);
        idleMainLooper(1, SECONDS);
        assertEquals(Arrays.asList(""), c.values);

        Bridge.Captor h = new Bridge.Captor();
        Bridge.call(in, "toast", "showLoading", "l", h);
        // hideLoading with a one-second delay closes the loading dialog early, and waiting past
        // the 18-second mark shows its callback is then never answered.
        Bridge.call(in, "toast", "hideLoading", "done", 1);
        idleMainLooper(1, SECONDS);
        assertFalse(d.isShowing());
        idleMainLooper(18, SECONDS);
        assertTrue(h.values.isEmpty());
    }
}
