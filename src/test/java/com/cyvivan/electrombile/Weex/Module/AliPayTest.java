/*
 * Checks that the aliPay module's callPay answers its callback exactly once, with suc false, when
 * no payment is made.
 */
package com.cyvivan.electrombile.Weex.Module;

import com.prirebex.aipc.Bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AliPayTest {

    @Test
    public void callPayAnswersUnpaidFromTheBackground() throws Exception {
        Bridge.Captor cb = new Bridge.Captor();
        Bridge.call(Bridge.instanceOf(Bridge.page("http://localhost/p.js").get()), "aliPay", "callPay",
                "app_id=1&biz_content={}", cb);
        // The answer comes from another thread, so this polls up to 200 × 50 ms and idles the main
        // looper each time so a posted callback runs.
        for (int i = 0; i < 200 && cb.values.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, cb.values.size());
        assertEquals(false, ((Map<?, ?>) cb.last()).get("suc"));
    }
}
