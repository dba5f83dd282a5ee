/*
 * Navigation, back handling and QR scanning for Weex pages. openURL resolves a page URL through
 * PageRouter and starts WXBaseActivity for a result with request code 201. When that page later
 * calls back with passData, the data returns through onActivityResult and fires as a global
 * PageData event on this instance. scanCode asks for the camera through Dexter, starts
 * CaptureActivity with code 200 and passes the scanned text to the stored callback. interceptBack
 * exits on a second press within a second, and backToPage hands an intent to ActivityStack to
 * return to a named page.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.cyvivan.electrombile.Weex.PageRouter;
import com.cyvivan.electrombile.Weex.WXBaseActivity;
import com.cyvivan.electrombile.Weex.util.JsonMapConverter;
import com.cyvivan.electrombile.application.App;
import com.cyvivan.electrombile.manager.ActivityStack;
import com.cyvivan.electrombile.constant.Constants;
import com.prirebex.aipc.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEventModule extends WXModule {
	public static final String WEEX_WX_PREFIX = ".weex.WX";

	public static final String DISABLE_BACK_PRESSED = "disable_back_pressed";

	/**
	 * 获取url
	 * url = page + $$ + 版本名
	 *
	 * @param context
	 * @param page
	 * @return
	 */
	public static String getUrlWithPageName(Context context, String page) {
		// Example: page "home" with version name "1.2" gives "home$$1.2".
		return page + "$$" + getVersionName(context);
	}

	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}
		return versionName;
	}

	@JSMethod
	public void back(final String passData) {
		Intent intent = new Intent();
		// The result is set only when data is passed, so a plain back leaves the default canceled
		// result, and onActivityResult ignores it as not RESULT_OK.
		if (passData != null) {
			intent.putExtra("passData", passData);
			((Activity) mWXSDKInstance.getContext()).setResult(Activity.RESULT_OK, intent);
		}
		((Activity) mWXSDKInstance.getContext()).finish();
	}

	@JSMethod
	public void backToPage(final String url, final String passData){
		String targetUrl = PageRouter.getInstance().resolveUrl(url);
		Intent backIntent = new Intent();
		backIntent.putExtra("url", targetUrl);
		backIntent.putExtra("instanceId", this.mWXSDKInstance.getInstanceId());
		// The raw url, not the resolved one, is both the action and the key that ActivityStack
		// navigates by.
		backIntent.setAction(url);
		if(passData != null)
			backIntent.putExtra("passData", passData);
		ActivityStack.getInstance().navigate(url, backIntent);
	}

	private long lastTime = 0;

	@JSMethod
	public void interceptBack(){
		// A press more than 1000 ms after the last hint only shows the hint and restarts the
		// window; a press within it pops the current activity. Example: presses at 0 ms and 800 ms
		// exit, while presses at 0 ms and 1500 ms show the hint twice.
		if (SystemClock.elapsedRealtime() - lastTime > 1000) {
			lastTime = SystemClock.elapsedRealtime();
			Toast.makeText(App.getContext(), R.string.tap_to_exit, Toast.LENGTH_SHORT).show();
		} else {
			ActivityStack.getInstance().popActivity();
		}
	}

	private static final int backDataRequestCode = 201;


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case scanRequestCode:
				if (resultCode == Activity.RESULT_OK) {
					String result = data.getStringExtra("result");
					scCallback.invoke(result);
				}
				break;
			case backDataRequestCode:
				if (resultCode == Activity.RESULT_OK) {
					String passData = data.getStringExtra("passData");
					try {
						// passData must be a JSON object string; otherwise the exception is logged
						// and no event fires.
						JSONObject jo = new JSONObject(passData);
						HashMap<String, Object> map = JsonMapConverter.toMap(jo);
						mWXSDKInstance.fireGlobalEventCallback("PageData", map);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
		}
	}

	/**
	 * 打开页面
	 */
	@JSMethod
	public void openURL(final String url, final String data, boolean disabledBackPressed, boolean isDestroyCurrentPage) {
		final Context context = mWXSDKInstance.getContext();
		String targetUrl = PageRouter.getInstance().resolveUrl(url);
		final Intent intent = new Intent(context, WXBaseActivity.class);
		// Both branches register a route callback under Constants.routerKey. When the url already
		// resolves, the page starts at once and the callback only calls openPage; otherwise the
		// callback fills the intent with the url it receives and starts the page then.
		if (targetUrl != null) {
			intent.putExtra("router", url);
			intent.putExtra("url", targetUrl);
			intent.putExtra("data", data);
			intent.putExtra(DISABLE_BACK_PRESSED, disabledBackPressed);
			((Activity)context).startActivityForResult(intent, backDataRequestCode);
			if(isDestroyCurrentPage && context instanceof Activity)
				((Activity)context).finish();
			PageRouter.getInstance().register(Constants.routerKey, url, new PageRouter.RouteCallback() {
				@Override
				public void onRouteResult(boolean success, String url) {
					if (success) {
						PageRouter.getInstance().openPage(url, context);
					}
				}
			});
		} else {
			intent.putExtra("router", url);
			PageRouter.getInstance().register(Constants.routerKey, url, new PageRouter.RouteCallback() {
				@Override
				public void onRouteResult(boolean success, String url) {
					if (success) {
						intent.putExtra("url", url);
						intent.putExtra("data", data);
						intent.putExtra(DISABLE_BACK_PRESSED, disabledBackPressed);
						((Activity)context).startActivityForResult(intent, backDataRequestCode);
						if(isDestroyCurrentPage && context instanceof Activity)
							((Activity)context).finish();
						PageRouter.getInstance().openPage(url, context);
					}
				}
			});
		}
	}

	private JSCallback scCallback;
	private final static int scanRequestCode = 200;

	@JSMethod
	public void scanCode(final JSCallback callback) {
		final Activity activity = (Activity) mWXSDKInstance.getContext();
		if(activity == null)
			return;
		Dexter.withActivity(activity)
				.withPermission(Manifest.permission.CAMERA)
				.withListener(new PermissionListener() {
					@Override
					public void onPermissionGranted(PermissionGrantedResponse response) {
						Intent scanIntent = new Intent(activity, CaptureActivity.class);
						// The callback is stored only once permission is granted, so a denied
						// request never invokes the JS callback.
						scCallback = callback;
						activity.startActivityForResult(scanIntent, scanRequestCode);
					}

					@Override
					public void onPermissionDenied(PermissionDeniedResponse response) {
						Toast.makeText(activity, R.string.permission_camera_request, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
						Toast.makeText(activity, R.string.permission_camera_request, Toast.LENGTH_SHORT).show();
					}
				}).check();
	}

}
