/*
 * Starts a WeChat payment from JavaScript and returns the outcome to it. createPayment makes sure
 * a local-broadcast receiver is registered, stores the callbacks, builds a PayReq from the JSON
 * fields and sends it through the WeChat SDK. The result comes back later as a local broadcast
 * with action WX_PAY_RESULT_CALLBACK carrying an error code, which the receiver turns into a {suc,
 * errCode} map for the pay callback. The receiver is unregistered when the activity is destroyed.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXWechatPayModule extends WXModule {

    /**
     * The app ID is registered with the SDK and also written into every request.
     */
    public static final String CONST_PAY_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Whatever reports the payment result must broadcast this action locally, with the code under
     * WX_PAY_RESULT_ERRCODE.
     */
    public static final String WX_PAY_RESULT_CALLBACK = "wx_pay_result_callback";
    public static final String WX_PAY_RESULT_ERRCODE = "wx_pay_result_errcode";
    private IWXAPI payApi;
    private JSCallback payCallback;
    private JSCallback failCallback;
    private PayResultReceiver receiver;

    /**
     * 微信支付结果回调
     */
    private final class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WX_PAY_RESULT_CALLBACK.equals(intent.getAction())) {
                Map<String, Object> result = new HashMap<>(2);
                // A broadcast without the extra yields -100, so it is reported as suc false,
                // errCode -100.
                int errCode = intent.getIntExtra(WX_PAY_RESULT_ERRCODE, -100);
                // Only code 0 counts as success; for example -2 gives {suc: false, errCode: -2}.
                result.put("suc", errCode == 0);
                result.put("errCode", errCode);
                if (payCallback != null) {
                    payCallback.invoke(result);
                }
            }
        }
    }

    private void registerPayResultCallback() {
        // The null check keeps registration to one, although both onActivityCreate and
        // createPayment call this.
        if (receiver == null) {
            Context context = mWXSDKInstance.getContext();
            receiver = new PayResultReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WX_PAY_RESULT_CALLBACK);
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        }
    }

    @JSMethod
    public void createPayment(String json, JSCallback payCB, JSCallback failCB) {
        registerPayResultCallback();
        // Each call replaces the stored callback, so a result broadcast always goes to the
        // callback of the most recent createPayment.
        payCallback = payCB;
        failCallback = failCB;
        Context context = mWXSDKInstance.getContext();

        payApi = WXAPIFactory.createWXAPI(context, null);
        payApi.registerApp(CONST_PAY_ID);

        Log.d("createPayment", json);
        PayReq req = new PayReq();
        try {
            JSONObject jo = new JSONObject(json);
            req.appId = CONST_PAY_ID;
            // optString yields "" for a missing key. The keys must match the server's JSON
            // exactly, including "paySign", which is camel-cased unlike the others.
            req.partnerId = jo.optString("partnerid");
            req.prepayId = jo.optString("prepayid");
            req.nonceStr = jo.optString("noncestr");
            req.timeStamp = jo.optString("timestamp");
            req.packageValue = jo.optString("package");
            req.sign = jo.optString("paySign");

            // A false return means the request was not handed to WeChat. This is reported at once
            // as errCode -1, and no broadcast will follow.
            if (!payApi.sendReq(req)) {
                // send req failed
                if (payCallback != null) {
                    Map<String, Object> result = new HashMap<>();
                    result.put("suc", false);
                    result.put("errCode", -1);
                    payCallback.invoke(result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onActivityBack() {
        return super.onActivityBack();
    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        registerPayResultCallback();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        Log.d("paymodule resp", "activity destroy called");
        Context context = mWXSDKInstance.getContext();
        if (context != null) {
            // After this, pay results are no longer delivered to this module.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
    }
}
