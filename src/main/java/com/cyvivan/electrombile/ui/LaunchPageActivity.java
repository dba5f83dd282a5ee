/*
 * Shows a launch layout, then after two seconds renders a Weex page whose URL the page router
 * resolves from a fixed launch string joined with "$$" and the device id. The activity receives
 * its Weex instance's render callbacks, retries the render on certain creation errors, and
 * forwards resume, stop, destroy and activity results to that instance. While registered on the
 * EventBus, it passes JSON data from intents whose action matches the current page URL to the
 * page. onCreate schedules the render and registers for events, and onDestroy undoes both.
 */
package com.cyvivan.electrombile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.cyvivan.electrombile.Weex.PageRouter;
import com.cyvivan.electrombile.Weex.util.JsonMapConverter;
import com.cyvivan.electrombile.manager.ActivityStack;
import com.cyvivan.electrombile.event.message.IntentEvent;
import com.cyvivan.electrombile.utils.DeviceUtil;
import com.cyvivan.electrombile.utils.StringUtils;
import com.prirebex.aipc.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchPageActivity extends Activity implements IWXRenderListener {
    /**
     * The runnable and onResume append "$$" and the device id to this value before asking the
     * router to resolve it.
     */
    public static final String launchUrl = StringUtils.formatPackageName("com.prirebex.aipc", ".") + "'&~launch'&~launch";

    /**
     * Null until the first render, so UpdateDataMessage ignores every event before then.
     */
    private String currentPageUrl;
    /**
     * Starting at 0 makes the first back press count as the first of a pair.
     */
    private long lastBackPressTime = 0;
    /**
     * Null until the first render, hence the null checks in the lifecycle callbacks.
     */
    WXSDKInstance weexInstance;
    /**
     * Never reset, so at most three retries are scheduled over the activity's life.
     */
    private int retryCount = 0;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean needReload = false;

    /**
     * Resolves the URL, records it, renders it and registers this activity in ActivityStack under
     * it; posted by onCreate and again by onException on retry.
     */
    private Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {

            String url = PageRouter.getInstance()
                    .resolveUrl(LaunchPageActivity.launchUrl + "$$" +
                       DeviceUtil.getDeviceId(LaunchPageActivity.this.getBaseContext()));

            currentPageUrl = url;
            renderPage(url, null);
            ActivityStack.getInstance().add(url, LaunchPageActivity.this);

        }
    };

    /**
     * The render is asynchronous; its outcome arrives through onRenderSuccess or onException on
     * this activity.
     */
    private void renderPage(String url, Map<String, Object> data) {
        weexInstance = new WXSDKInstance(this);
        weexInstance.registerRenderListener(this);
        weexInstance.renderByUrl("PingXX", url, null, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateDataMessage(IntentEvent eventMessage) {
        Log.e("UpdateDataMessage", eventMessage.intent.toString());

        // Only intents whose action equals the rendered page URL are handled, so events for other
        // pages are dropped.
        if (currentPageUrl != null && currentPageUrl.equals(eventMessage.intent.getAction())) {
            String stringExtra = eventMessage.intent.getStringExtra("passData");
            try {
                // The passData extra must be JSON object text; malformed text is logged and the
                // event discarded.
                JSONObject json = new JSONObject(stringExtra);
                HashMap<String, Object> data = JsonMapConverter.toMap(json);
                // The converted map reaches the page as the "PageData" global event.
                weexInstance.fireGlobalEventCallback("PageData", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (weexInstance != null) {
            weexInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        // Router init and EventBus registration run synchronously below, so both are done before
        // the runnable fires.
        handler.postDelayed(launchRunnable, 2000);
        PageRouter.getInstance().init(getApplication());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a still pending render so it cannot run on a destroyed activity.
        handler.removeCallbacks(launchRunnable);
        if (weexInstance != null) {
            weexInstance.onActivityDestroy();
        }
        ActivityStack.getInstance().remove(null, this);
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        Log.d("Launch", "exception msg : " + msg);
        // Retry rendering a limited number of times when instance creation fails
        if (!TextUtils.isEmpty(msg) && retryCount < 3 && (msg.contains("degradeToH5") || msg.contains("createInstance fail") || msg.contains("wx_create_instance_error"))) {
            // Cancelling first keeps one render queued. The delay grows with the count: 0 ms, then
            // 200 ms, then 400 ms; after that retryCount is 3 and later failures are only logged.
            handler.removeCallbacks(launchRunnable);
            handler.postDelayed(launchRunnable, retryCount * 200);
            retryCount++;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Presses at 1000 ms and 1300 ms: the first is consumed and stamped, the second comes 300
        // ms later, which is not over 500, so the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A second back press within 500 ms finishes the activity
            if (System.currentTimeMillis() - lastBackPressTime > 500) {
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                if (!isFinishing()) {
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        Log.d("Launch", "refresh success");
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        Log.d("Launch", "render success");
    }


    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-renders exactly as launchRunnable does.
        if (needReload) {
            String url = PageRouter.getInstance().resolveUrl(LaunchPageActivity.launchUrl + "$$" +
                                          DeviceUtil.getDeviceId(LaunchPageActivity.this.getBaseContext()));
            currentPageUrl = url;
            renderPage(url, null);
            ActivityStack.getInstance().add(url, LaunchPageActivity.this);
        }
        if (weexInstance != null) {
            weexInstance.onActivityResume();
        }
    }

    @Override
    protected void onStop() {
        if (weexInstance != null) {
            weexInstance.onActivityStop();
        }
        super.onStop();
        try {
            this.finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


}
