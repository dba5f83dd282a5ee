/*
 * Intercepts WeChat Pay responses before the base WechatEntryActivity handles them and broadcasts
 * the result code locally to WXWechatPayModule.
 */
package com.prirebex.aipc.wxapi;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cyvivan.electrombile.Weex.Module.WXWechatPayModule;
import com.farwolf.wechat.WechatEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXPayEntryActivity extends WechatEntryActivity {

    /**
     * A payment answer goes to WXWechatPayModule with its errCode.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(WXWechatPayModule.WX_PAY_RESULT_CALLBACK);
            // errCode travels as an int extra under the module's key.
            intent.putExtra(WXWechatPayModule.WX_PAY_RESULT_ERRCODE, baseResp.errCode);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        // Runs for every response type, after the broadcast when there is one.
        super.onResp(baseResp);
    }
}
