// Stand-in for the ChinaUMS unified-pay SDK (billing not rebuilt): keeps the listener and answers every request unpaid at once.
package com.chinaums.pppay.unify;

import android.content.Context;
import android.text.TextUtils;

public class UnifyPayPlugin {
    private static UnifyPayPlugin instance;
    private UnifyPayListener listener;

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) instance = new UnifyPayPlugin();
        return instance;
    }

    public void setListener(UnifyPayListener listener) { this.listener = listener; }

    public UnifyPayListener getListener() { return listener; }

    /** The WeChat app id the plugin was set up with: none, since the app never sets one up. */
    public String getAppId() { return null; }

    /** Answers "1001" (bad parameters) without channel or data, otherwise "2003" (payment failed). */
    public void sendPayRequest(UnifyPayRequest request) {
        if (listener == null) return;
        if (request == null || TextUtils.isEmpty(request.payChannel) || TextUtils.isEmpty(request.payData)) {
            listener.onResult("1001", "参数错误");
        } else {
            listener.onResult("2003", "订单支付失败");
        }
    }
}
