package com.cyvivan.electrombile.Weex.Module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.cyvivan.electrombile.Weex.GlobalDataStore;

public class WXGlobalDataModule extends WXModule {
	/**
	 * These methods return values directly to the JS call instead of through a callback, so they
	 * run on the calling thread.
	 */
	@JSMethod(uiThread = false)
	public Integer getDeviceType() {
		return GlobalDataStore.getInstance().getDeviceType();
	}

	@JSMethod(uiThread = false)
	public String getIMEI() {
		return GlobalDataStore.getInstance().getImei();
	}
}
