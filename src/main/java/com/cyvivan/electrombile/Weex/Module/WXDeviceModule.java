package com.cyvivan.electrombile.Weex.Module;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.cyvivan.electrombile.utils.DeviceUtil;

import java.util.List;

public class WXDeviceModule extends WXModule {
	/**
	 * 获取所有的基站信息
	 */
	@JSMethod
	public void getAllCellInfo(JSCallback jsCallback){

		int permission = ActivityCompat.checkSelfPermission(this.mWXSDKInstance.getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION);
		// Without the permission, it starts the request and answers at once with suc false. The
		// caller must call again after granting.
		if(permission != PackageManager.PERMISSION_GRANTED){
			String[] permissions = {android.Manifest.permission.ACCESS_COARSE_LOCATION};
			ActivityCompat.requestPermissions((Activity)this.mWXSDKInstance.getContext(), permissions, 2);
			JSONObject jo = new JSONObject();
			jo.put("suc", false);
			jo.put("data","还未启动权限，请稍后开启权限后，重试");

			jsCallback.invoke(jo.toJSONString());
			return;
		}

		TelephonyManager mTelephonyManager = (TelephonyManager) this.mWXSDKInstance.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		List cellInfos = mTelephonyManager.getAllCellInfo();
		// The cell list is sent as one string, not as structured data; no list is sent as "[]".
		jsCallback.invoke(JSONObject.toJSON(cellInfos == null ? "[]" : cellInfos.toString()));
	}

	/**
	 * 获取Android设备唯一表示
	 */
	@JSMethod
	public void getDeviceId(JSCallback jsCallback){
		// A Weex JSCallback.invoke delivers only once, so each of these methods answers a single
		// time.
		String deviceId = DeviceUtil.getDeviceId(this.mWXSDKInstance.getContext());

		jsCallback.invoke(deviceId);
	}

	/**
	 * 获取Android MANUFACTURER
	 */
	@JSMethod
	public void getManufacturer(JSCallback jsCallback){
		jsCallback.invoke(android.os.Build.MANUFACTURER);
	}

	/**
	 * 获取Android Model
	 */
	@JSMethod
	public void getModel(JSCallback jsCallback){
		jsCallback.invoke(android.os.Build.MODEL);
	}

	/**
	 * 获取Android System Version
	 */
	@JSMethod
	public void getSystemVersion(JSCallback jsCallback){
		jsCallback.invoke(android.os.Build.VERSION.RELEASE);
	}
}
