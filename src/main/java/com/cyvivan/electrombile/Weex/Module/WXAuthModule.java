/*
 * Starts a WeChat login from a Weex page and forwards the authorization reply to the JS callback.
 * wxLogin stores the callback, creates and registers the IWXAPI if needed, and registers a local
 * broadcast receiver once before sending a SendAuth request. The reply is expected as a local
 * broadcast with action WX_RESULT_CALLBACK that carries the response as JSON in WX_RESULT_RESP.
 * The receiver turns that JSON into a map and reports suc true when its errCode is 0, together
 * with the whole map.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cyvivan.electrombile.Weex.util.JsonMapConverter;

import java.util.HashMap;
import java.util.Map;

public class WXAuthModule extends WXModule {
	public static final String CONST_WX_ID = "YOUR_WECHAT_APP_ID";

	public static final String WX_RESULT_CALLBACK = "wx_auth_result_callback";
	public static final String WX_RESULT_RESP = "wx_auth_result_resp";

	private IWXAPI api;

	private WxAuthReceiver receiver;

	/**
	 * Only the latest wxLogin callback is kept, so a reply to an earlier pending login goes to the
	 * newer caller.
	 */
	private JSCallback jsCallback;

	private class WxAuthReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (WX_RESULT_CALLBACK.equals(intent.getAction())) {
				Map<String, Object> data = new HashMap<>();
				String respJson = intent.getStringExtra(WX_RESULT_RESP);
				JSONObject jsonObject = JSON.parseObject(respJson);
				org.json.JSONObject jo = new org.json.JSONObject(jsonObject);
				Map<String, Object> resp = JsonMapConverter.toMap(jo);
				// errCode must be present and an integer in the parsed map, because the cast
				// unboxes it directly.
				data.put("suc", (int) resp.get("errCode") == 0);
				data.put("data", resp);

				if (jsCallback != null)
					jsCallback.invoke(data);
			}
		}
	}

	private void regReceiver() {
		Context context = mWXSDKInstance.getContext();
		if (context == null)
			return;
		// The null check means repeated wxLogin calls register only one receiver.
		if (receiver == null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(WX_RESULT_CALLBACK);
			receiver = new WxAuthReceiver();
			LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
		}
	}

	private void regToWx() {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(mWXSDKInstance.getContext(), CONST_WX_ID, true);
			// 将该app注册到微信
			api.registerApp(CONST_WX_ID);
		}
	}

	@Override
	public void onActivityCreate() {
		super.onActivityCreate();
		regToWx();
	}

	@Override
	public void onActivityDestroy() {
		super.onActivityDestroy();
		Context context = mWXSDKInstance.getContext();
		if (context == null)
			return;
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}

	@JSMethod
	public void wxLogin(JSCallback jsCallback){
		this.jsCallback = jsCallback;
		regToWx();
		regReceiver();
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "aipc_cloudbattery";
		api.sendReq(req);
	}
}
