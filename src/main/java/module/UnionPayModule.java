/*
 * Starts payments through the UnifyPayPlugin or the UnionPay wallet and returns the outcome to a
 * Weex page. Each entry method stores the page's callback and registers this module as the
 * plugin's listener. Results then arrive at onResult from the plugin, from the wxapi entry
 * activities, or from onActivityResult for wallet payments. Each payment route first checks that
 * its target app is installed.
 */
package module;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.farwolf.weex.annotation.WeexModule;
import com.farwolf.weex.base.WXModuleBase;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@WeexModule(name = "unionPay")
public class UnionPayModule extends WXModuleBase implements UnifyPayListener {

    /**
     * Package names that isAppInstalled checks before each payment route.
     */
    private String WEIXIN = "com.tencent.mm";
    private String ALIPAY = "com.eg.android.AlipayGphone";
    private String UNIONPAY = "com.unionpay";
    /**
     * Callback of the most recent call; a result that arrives later goes to whichever page called
     * last.
     */
    private JSCallback mCallBack;

    @JSMethod
    public void gotoUnionPay(String payChannel, String payData, JSCallback callback) {
        mCallBack = callback;
        // Registering before the payment starts makes the plugin, and the entry activities that
        // read its listener, deliver results to onResult here.
        UnifyPayPlugin.getInstance(mWXSDKInstance.getContext()).setListener(this);
        gotoUnionPay(payChannel, payData);
    }

    @JSMethod
    public void gotoWeiXinMini(String item,JSCallback callback) {
        mCallBack = callback;
        UnifyPayPlugin.getInstance(mWXSDKInstance.getContext()).setListener(this);
        // 判断是否已安装微信
        if (isAppInstalled(mWXSDKInstance.getContext(), WEIXIN)) {

            IWXAPI api = WXAPIFactory.createWXAPI(mWXSDKInstance.getContext(), "WECHAT_APP_ID");

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "MINI_PROGRAM_ORIGINAL_ID";
            // item is appended to the path without encoding, so item=42 opens
            // /pages/home/index/index?item=42.
            req.path = "/pages/home/index/index?item="+item;                   // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;     // 可选打开 开发版，体验版和正式版

            // The mini program's answer comes back through WXEntryActivity, which passes it to the
            // plugin listener registered above.
            api.sendReq(req);
        }else {
            // 1003 is the client-not-installed code in the table of
            // AlipayMiniProgramCallbackActivity.
            onResult("1003", "");
        }
    }

    private void gotoUnionPay(String channel_type, String mData) {
        try {
            // Channel "03" goes to the wallet app, "02" goes to Alipay as plugin channel "04", and
            // "01" goes to WeChat with its code unchanged; any other code starts nothing and
            // leaves the callback unanswered.
            if (channel_type.equals("03")) {// 安卓手机银联支付 调用银联SDK
                if (isAppInstalled(mWXSDKInstance.getContext(), UNIONPAY)) {
                    cloudPay(mData);
                } else {
                    onResult("1003", "");
                }
            } else if (channel_type.equals("02")) {
                if (isAppInstalled(mWXSDKInstance.getContext(), ALIPAY)) {
                    commonPay("04", mData);
                } else {
                    onResult("1003", "");
                }
            } else if (channel_type.equals("01")) {
                if (isAppInstalled(mWXSDKInstance.getContext(), WEIXIN)) {
                    commonPay(channel_type, mData);
                } else {
                    onResult("1003", "");
                }
            }

        } catch (Exception e) {
            // An exception during routing, such as one from a null channel, is only logged, and
            // the callback is not answered.
            e.printStackTrace();
        }

    }

    private void commonPay(String channel_type, String mData) {

        // The plugin launches the payment app, and its result reaches onResult because this module
        // was registered as the listener.
        UnifyPayPlugin plugin = UnifyPayPlugin.getInstance(mWXSDKInstance.getContext());
        UnifyPayRequest payRequest = new UnifyPayRequest();
        payRequest.payChannel = channel_type;
        payRequest.payData = mData;

        plugin.sendPayRequest(payRequest);
    }

    private void cloudPay(String mData) {
        // Stays empty if mData is not JSON or has no tn, and startPay is then called with the
        // empty string.
        String tn = "";
        try {
            JSONObject object = new JSONObject(mData);
            tn = object.getString("tn");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The wallet's result returns through onActivityResult below, not through the plugin.
        UPPayAssistEx.startPay(mWXSDKInstance.getContext(), null, null, tn, "00");
        Log.d("test", "云闪付支付 tn = " + tn);
    }

    //复写onActivityResult，接收返回回调结果，从而判断银联支付结果信息
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("ddebug", "---onActivityResult---");

        // Only the wallet's answer carries pay_result; other results are not for this module.
        if (data == null || data.getStringExtra("pay_result") == null) {
            return;
        }
        // A pay_result other than success, fail or cancel leaves both values empty, and the empty
        // pair is still passed on.
        String code = "";
        String info = "";

        String payResult = data.getExtras().getString("pay_result");

        if (payResult.equalsIgnoreCase("success")) {
            // These reuse the plugin's result codes (success becomes 0000, cancel becomes 1000),
            // so pages see one code set for every channel.
            code = "0000";
            info = "云闪付支付成功";
        } else if (payResult.equalsIgnoreCase("fail")) {
            code = "2003";
            info = "云闪付支付失败！";
        } else if (payResult.equalsIgnoreCase("cancel")) {
            code = "1000";
            info = "用户取消了云闪付支付";
        }
        //云闪付的回调设置在这里
        UnifyPayPlugin.getInstance(mWXSDKInstance.getContext()).getListener().onResult(code, info);
    }


    //复写自带的回调结果
    @Override
    public void onResult(String resultCode, String resultInfo) {
        // Wraps the pair as {resultCode, resultInfo}; if no callback is stored, the result is
        // dropped.
        Map<String, String> obj = new HashMap();
        obj.put("resultCode", resultCode);
        obj.put("resultInfo", resultInfo);

        if (mCallBack != null) {
            mCallBack.invoke(obj);
        }
    }

    //判断当前是否已安装该App
    private boolean isAppInstalled(Context activity, String appPackageName) {
        // A null or empty package name counts as not installed.
        if (appPackageName == null || appPackageName.isEmpty()) {
            return false;
        }

        PackageInfo packageInfo = null;

        try {
            // A missing package throws NameNotFoundException, which leaves packageInfo null, so
            // the method returns false.
            packageInfo = activity.getPackageManager().getPackageInfo(appPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

}
