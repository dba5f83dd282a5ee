/*
 * Runs an Alipay order through PayTask on a background thread and tells the Weex caller whether it
 * succeeded. callPay starts a PayAsyncTask. Its doInBackground calls pay, which needs the module's
 * instance context to be an Activity, and onPostExecute hands the raw result map to handleResult
 * on the UI thread. PayResult picks resultStatus, result and memo out of that map, and the
 * callback gets suc true only when resultStatus equals "9000".
 */
package com.cyvivan.electrombile.Weex.Module;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WXAliPayModule extends WXModule {

	private final static class PayAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {
		/**
		 * The module is held weakly so a pending payment does not keep the module, and through it
		 * the page, reachable.
		 */
		private WeakReference<WXAliPayModule> moduleRef;
		private String orderInfo;
		private JSCallback callback;

		public PayAsyncTask(WXAliPayModule module, String orderInfo, JSCallback callback) {
			this.moduleRef = new WeakReference<>(module);
			this.orderInfo = orderInfo;
			this.callback = callback;
		}

		/**
		 * 支付宝支付业务
		 *
		 * @param params
		 */
		protected Map<String, String> pay(Void... params) {
			// If the module has been collected or has no context, pay returns null; PayResult then
			// leaves every field null, and the callback reports suc false.
			if (moduleRef != null && moduleRef.get() != null && moduleRef.get().mWXSDKInstance != null &&moduleRef.get().mWXSDKInstance.getContext() != null) {
				Activity activity = (Activity) moduleRef.get().mWXSDKInstance.getContext();
				PayTask alipay = new PayTask(activity);
				return alipay.payV2(orderInfo, true);
			}
			return null;
		}

		/**
		 * 后台任务执行完后，通过回调返回支付结果
		 *
		 * @param result
		 */
		protected void handleResult(Map<String, String> result) {
			super.onPostExecute(result);

			PayResult payResult = new PayResult(result);
			String resultInfo = payResult.getResult();// 同步返回需要验证的信息
			String resultStatus = payResult.getResultStatus();

			if (callback != null){
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("suc", TextUtils.equals(resultStatus, "9000"));
				callback.invoke(data);
			}
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			handleResult(result);
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
            return pay(params);
		}
	}

	/**
	 * 支付宝支付
	 *
	 * @param orderInfo
	 */

	@JSMethod
	public void callPay(final String orderInfo, final JSCallback callback) {
		PayAsyncTask task = new PayAsyncTask(this, orderInfo, callback);
		task.execute();
	}

	public final static class PayResult {
		private String resultStatus;
		private String result;
		private String memo;

		public PayResult(Map<String, String> rawResult) {
			// A null map leaves all three fields null instead of throwing.
			if (rawResult == null) {
				return;
			}

			for (String key : rawResult.keySet()) {
				if (TextUtils.equals(key, "resultStatus")) {
					resultStatus = rawResult.get(key);
				} else if (TextUtils.equals(key, "result")) {
					result = rawResult.get(key);
				} else if (TextUtils.equals(key, "memo")) {
					memo = rawResult.get(key);
				}
			}
		}

		@Override
		public String toString() {
			return "resultStatus={" + resultStatus + "};memo={" + memo
					+ "};result={" + result + "}";
		}

		/**
		 * @return the resultStatus
		 */
		public String getResultStatus() {
			return resultStatus;
		}

		/**
		 * @return the result
		 */
		public String getResult() {
			return result;
		}
	}
}
