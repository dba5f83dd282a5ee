/*
 * Checks the two payment callback entry activities. A WeChat mini-program response given to
 * WXEntryActivity through WechatTest.answer, and an Alipay callback URI opened in
 * AlipayMiniProgramCallbackActivity, must each reach the UnifyPayPlugin listener exactly once as a
 * [code, info] pair. Each must also leave its activity finishing. Each test sets a new listener
 * with its own list, so it sees only its own results.
 */
package com.prirebex.aipc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.cyvivan.electrombile.Weex.Module.WechatTest;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class EntryActivitiesTest {

    /** The plugin's listener, keeping each result as [code, info]. */
    private static List<List<String>> listen() {
        List<List<String>> results = new ArrayList<>();
        UnifyPayPlugin.getInstance(RuntimeEnvironment.getApplication())
                .setListener((code, info) -> results.add(Arrays.asList(code, info)));
        return results;
    }

    @Test
    public void miniProgramResponseReachesThePluginListener() {
        List<List<String>> results = listen();
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        // extMsg carries JSON. Its errCode and errStr are expected to arrive as code and info,
        // here "0000" and "ok".
        resp.extMsg = "{\"errCode\":\"0000\",\"errStr\":\"ok\"}";
        Activity activity = WechatTest.answer(WXEntryActivity.class, resp);
        assertEquals(Arrays.asList(Arrays.asList("0000", "ok")), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alipayCallbackUriReachesThePluginListener() {
        List<List<String>> results = listen();
        // The URI query carries the result: errCode=1000 and errStr=cancelled are expected as code
        // and info.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("aipcalipay://pay?errCode=1000&errStr=cancelled"));
        // setup runs onCreate, so the result must already have reached the listener when this
        // returns.
        Activity activity = Robolectric.buildActivity(AlipayMiniProgramCallbackActivity.class, i).setup().get();
        assertEquals(Arrays.asList(Arrays.asList("1000", "cancelled")), results);
        assertTrue(activity.isFinishing());
    }
}
