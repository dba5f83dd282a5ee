/*
 * Drives the unionPay and chinaUnionPay Weex modules through Bridge on a rendered page and checks
 * the maps they pass to the JS callback. Each test first runs with no payment apps installed,
 * where calls must answer at once with failure values. It then installs packages through the
 * shadow PackageManager and checks the wallet path: a start for result with
 * UPPayAssistEx.REQUEST_CODE and tn "T1", whose pay_result must map to an expected value.
 * otherPageAnswers feeds results the modules did not ask for, to check that they add no callback.
 */
package module;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.prirebex.aipc.Bridge;
import com.taobao.weex.WXSDKInstance;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnionPayTest {

    private static void install(Activity a, String... pkgs) {
        for (String p : pkgs) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            // One signature per package, so code reading the package's signatures finds a
            // non-empty array.
            info.signatures = new Signature[]{new Signature("0a0b")};
            shadowOf(a.getPackageManager()).installPackage(info);
        }
    }

    /** The wallet's answer to the request the activity started for result (request code checked). */
    private static void walletAnswers(Activity a, String payResult) {
        // Takes the next queued start for result. If nothing was started, this is null and the
        // next line fails.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UPPayAssistEx.REQUEST_CODE, started.requestCode);
        assertEquals("T1", started.intent.getStringExtra("tn"));
        // Delivered to the activity's onActivityResult under the request code of the started
        // intent. The module must read pay_result from it.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", payResult));
    }

    /** The result of a page the activity opened, which no payment asked for. */
    private static void otherPageAnswers(Activity a, Intent data) {
        Intent other = new Intent("other");
        // Request code 7 is not the wallet's, so the modules must ignore its result. The start is
        // taken off the queue right away, so walletAnswers later sees only the module's own start.
        a.startActivityForResult(other, 7);
        shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(other, Activity.RESULT_OK, data);
    }

    /**
     * Carries passData, to check that such data is not taken for a payment result.
     */
    private static final Intent PAGE_DATA = new Intent().putExtra("passData", "{}");

    private static Object get(Bridge.Captor cb, String key) {
        // The latest callback value cast to a map. This is only valid after at least one call has
        // answered.
        return ((Map<?, ?>) cb.last()).get(key);
    }

    @Test
    public void gotoUnionPayChecksEachAppThenPaysThroughPluginOrWallet() {
        Activity a = Bridge.page("http://localhost/p.js").get();
        WXSDKInstance in = Bridge.instanceOf(a);
        Bridge.Captor cb = new Bridge.Captor();
        // With nothing installed, each channel 01, 02 and 03 must answer "1003" at once.
        for (String channel : new String[]{"01", "02", "03"}) {
            Bridge.call(in, "unionPay", "gotoUnionPay", channel, "{\"tn\":\"T1\"}", cb);
            assertEquals(channel, "1003", get(cb, "resultCode"));
        }
        otherPageAnswers(a, PAGE_DATA);
        Bridge.call(in, "unionPay", "gotoWeiXinMini", "i1", cb);
        // Three gotoUnionPay answers plus one gotoWeiXinMini answer make 4. The foreign result
        // added none.
        assertEquals(4, cb.values.size());
        assertEquals("1003", get(cb, "resultCode"));

        install(a, "com.tencent.mm", "com.eg.android.AlipayGphone", "com.unionpay");
        Bridge.call(in, "unionPay", "gotoWeiXinMini", "i1", cb);
        // Still 4: with WeChat installed, the call is handed off and gives no value yet.
        assertEquals(4, cb.values.size()); // sent to WeChat, which answers later
        for (String channel : new String[]{"01", "02"}) {
            // With the apps installed and empty params "{}", channels 01 and 02 must answer
            // "2003".
            Bridge.call(in, "unionPay", "gotoUnionPay", channel, "{}", cb);
            assertEquals(channel, "2003", get(cb, "resultCode"));
        }
        // Wallet pay_result to expected resultCode: success gives "0000", fail gives "2003",
        // cancel gives "1000".
        String[][] results = {{"success", "0000"}, {"fail", "2003"}, {"cancel", "1000"}};
        for (String[] r : results) {
            Bridge.call(in, "unionPay", "gotoUnionPay", "03", "{\"tn\":\"T1\"}", cb);
            walletAnswers(a, r[0]);
            assertEquals(r[0], r[1], get(cb, "resultCode"));
        }
        // 4 earlier values, plus 2 for channels 01 and 02, plus 3 wallet answers, gives 9.
        assertEquals(9, cb.values.size());
    }

    @Test
    public void chinaUnionPayNeedsTheWalletAndMapsItsResult() {
        Activity a = Bridge.page("http://localhost/p.js").get();
        WXSDKInstance in = Bridge.instanceOf(a);
        Bridge.Captor cb = new Bridge.Captor();
        Bridge.call(in, "chinaUnionPay", "isChinaUnionPayInstalled", cb);
        assertEquals(false, get(cb, "isInstalled"));
        otherPageAnswers(a, null);
        // Without the wallet, the start must answer at once with status "fail" and start no
        // activity.
        Bridge.call(in, "chinaUnionPay", "startChinaUnionPay", "T1", cb);
        assertEquals("fail", get(cb, "status"));
        otherPageAnswers(a, PAGE_DATA);
        assertEquals(2, cb.values.size());
        // Both foreign starts were taken off the queue, so null here shows that startChinaUnionPay
        // started nothing without the wallet.
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        install(a, "com.unionpay");
        Bridge.call(in, "chinaUnionPay", "isChinaUnionPayInstalled", cb);
        assertEquals(true, get(cb, "isInstalled"));
        // A pay_result the module does not know must map to "unknown".
        String[][] results = {{"success", "success"}, {"fail", "fail"}, {"cancel", "cancel"}, {"other", "unknown"}};
        for (String[] r : results) {
            Bridge.call(in, "chinaUnionPay", "startChinaUnionPay", "T1", cb);
            walletAnswers(a, r[0]);
            assertEquals(r[0], r[1], get(cb, "status"));
        }
        // isInstalled false, then fail, then isInstalled true, then four wallet answers: 7 values.
        assertEquals(7, cb.values.size());
    }
}
