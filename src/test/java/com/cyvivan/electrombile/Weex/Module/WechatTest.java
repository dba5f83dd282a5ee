/*
 * Tests the WeChat pay, login and share bridge modules with no WeChat app present. answer() builds
 * the intent an entry activity gets from WeChat, holding the response fields plus the message
 * content, version, package and their checksum, then starts the given entry activity and drains
 * the looper. The module's pending callback then receives the mapped result. Share calls are
 * checked through the lines logged under the WeexShareHelper tag.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prirebex.aipc.Bridge;
import com.prirebex.aipc.wxapi.WXEntryActivity;
import com.prirebex.aipc.wxapi.WXPayEntryActivity;
import com.taobao.weex.WXSDKInstance;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WechatTest {

    /** WeChat's answer reaching an entry activity, as the SDK dispatches it. */
    public static Activity answer(Class<? extends Activity> entry, BaseResp resp) {
        // The response writes its fields into this bundle, which becomes the intent's extras.
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://pay", pkg = "com.tencent.mm";
        int ver = 638058496;
        // The checksum is computed by a.a from the same content, version and package values put in
        // the other extras.
        Intent i = new Intent().putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", ver)
                .putExtra("_mmessage_appPackage", pkg).putExtra("_mmessage_checksum", a.a(content, ver, pkg));
        // Creates, starts and resumes the entry activity so it handles the intent, then drains the
        // main looper for any callbacks it posts.
        Activity activity = Robolectric.buildActivity(entry, i).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static WXSDKInstance page() {
        return Bridge.instanceOf(Bridge.page("http://localhost/p.js").get());
    }

    @Test
    public void createPaymentIsRefusedThenAnswersThePaymentResponse() {
        Bridge.Captor cb = new Bridge.Captor();
        Bridge.call(page(), "wechatPay", "createPayment",
                "{\"partnerid\":\"p\",\"prepayid\":\"wx1\",\"noncestr\":\"n\",\"timestamp\":\"1\","
                        + "\"package\":\"Sign=WXPay\",\"paySign\":\"s\"}", cb, new Bridge.Captor());
        // createPayment first answers suc false with errCode -1, yet keeps the callback, which
        // later receives the payment response.
        assertEquals(map(false, -1), cb.last());

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The pay entry activity finishes after handling the response, and ERR_OK maps to suc true
        // and errCode 0.
        assertTrue(answer(WXPayEntryActivity.class, resp).isFinishing());
        assertEquals(map(true, 0), cb.last());
    }

    /**
     * Builds the expected payment answer as a map with the suc and errCode keys.
     */
    private static Map<String, Object> map(boolean suc, int errCode) {
        Map<String, Object> m = new HashMap<>();
        m.put("suc", suc);
        m.put("errCode", errCode);
        return m;
    }

    @Test
    public void wxLoginAnswersTheLoginResponse() {
        Bridge.Captor cb = new Bridge.Captor();
        Bridge.call(page(), "auth", "wxLogin", cb);
        // wxLogin answers nothing until the login response arrives.
        assertTrue(cb.values.isEmpty());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "c0de";
        resp.state = "aipc_cloudbattery";
        assertTrue(answer(WXEntryActivity.class, resp).isFinishing());
        // The response's code and state come back under data with errCode 0, and suc is true.
        Map<?, ?> out = (Map<?, ?>) cb.last();
        assertEquals(true, out.get("suc"));
        Map<?, ?> data = (Map<?, ?>) out.get("data");
        assertEquals("c0de", data.get("code"));
        assertEquals("aipc_cloudbattery", data.get("state"));
        assertEquals(0, data.get("errCode"));
    }

    @Test
    public void shareMethodsSendTheirRequests() {
        WXSDKInstance in = page();
        Bridge.call(in, "wechatShare", "shareMessage", "hello", 1);
        HashMap<String, Object> img = new HashMap<>();
        img.put("imagePath", "/sdcard/a.png");
        Bridge.call(in, "wechatShare", "shareImage", img);
        HashMap<String, Object> url = new HashMap<>();
        url.put("url", "http://localhost/x");
        url.put("title", "t");
        url.put("scene", 1);
        Bridge.call(in, "wechatShare", "shareUrl", url);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WeexShareHelper");
        assertEquals(3, logs.size());
        // Each share call logs one line: a type prefix followed by digits, the scene and whether
        // sending succeeded, false here; shareImage gives no scene and logs scene 0.
        assertTrue(logs.get(0).msg, logs.get(0).msg.matches("text\\d+ scene 1 sent: false"));
        assertTrue(logs.get(1).msg, logs.get(1).msg.matches("img\\d+ scene 0 sent: false"));
        assertTrue(logs.get(2).msg, logs.get(2).msg.matches("webpage\\d+ scene 1 sent: false"));
    }
}
