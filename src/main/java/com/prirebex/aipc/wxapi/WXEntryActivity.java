/*
 * Acts as the WeChat SDK entry point. The incoming intent goes to IWXAPI.handleIntent, which calls
 * back onReq or onResp. Mini program launch responses are unpacked and sent to the UnifyPayPlugin
 * listener, and login responses are serialized and broadcast locally to WXAuthModule; both of
 * these paths then close the activity. The API object is built in onCreate and reused for later
 * intents.
 */
package com.prirebex.aipc.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.cyvivan.electrombile.Weex.Module.WXAuthModule;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.prirebex.aipc.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信小程序接收数据活动页接口
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate with the plugin's app id; onNewIntent relies on it already being set.
     */
    private IWXAPI api;
    private Button button;
    private static final String TAG = "debug";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "WXEntryActivity --- onCreate");
        setContentView(R.layout.activity_wxpay_entry);
        button = findViewById(R.id.button);
        api = WXAPIFactory.createWXAPI(this, UnifyPayPlugin.getInstance(this).getAppId());
        api.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "WXEntryActivity --- onNewIntent");
        // Replaces the stored intent so that getIntent below returns the new intent rather than
        // the one that first started the activity.
        setIntent(intent);
        api.handleIntent(getIntent(),this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d(TAG, "WXEntryActivity --- onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "WXEntryActivity --- onResp");


        // Only this type and COMMAND_SENDAUTH finish the activity; a response of any other type is
        // only logged, and the activity stays open.
        if (baseResp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
            // extMsg is read as a JSON object with string fields errCode and errStr, for example
            // {"errCode":"0000","errStr":"ok"}.
            String extraData =launchMiniProgramResp.extMsg;

            Log.d(TAG, "onResp   ---   "+extraData);
            String format = "onResp   ---   errStr：%1$s --- errCode： %2$s --- transaction： %3$s --- openId：%4$s --- extMsg：%5$s";
            String msg= String.format(format,baseResp.errStr,baseResp.errCode,baseResp.transaction,baseResp.openId,launchMiniProgramResp.extMsg);
            Log.d(TAG, msg);

            // If extMsg is not valid JSON or lacks either field, the listener is not called, but
            // the activity still finishes below.
            try {
                JSONObject objectExtraMsg = new JSONObject(extraData);
                String errCode =objectExtraMsg.getString("errCode");
                String errStr =objectExtraMsg.getString("errStr");
                UnifyPayPlugin.getInstance(this).getListener().onResult(errCode,errStr);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            finish();
        }

        // A login answer goes to WXAuthModule as JSON.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            Intent intent = new Intent(WXAuthModule.WX_RESULT_CALLBACK);
            // The whole response object is sent as one fastjson string under the module's key.
            intent.putExtra(WXAuthModule.WX_RESULT_RESP, JSON.toJSONString(baseResp));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }
    }
}
