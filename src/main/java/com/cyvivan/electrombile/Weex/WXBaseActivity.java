/*
 * Hosts one Weex page per activity. onCreate reads the url, data and router extras and turns the
 * data JSON into a map. It then posts a PageLoadTask to a main-looper handler, which registers
 * this activity as render listener and renders the URL asynchronously. The activity is also
 * registered with ActivityStack and EventBus; IntentEvent messages either push data into the page
 * or replace this page with a new WXBaseActivity. Lifecycle, result and permission callbacks are
 * forwarded to the shared WXSDKInstance, and render failures with a specific message trigger up to
 * three delayed reloads.
 */
package com.cyvivan.electrombile.Weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.cyvivan.electrombile.Weex.util.JsonMapConverter;
import com.cyvivan.electrombile.event.message.IntentEvent;
import com.cyvivan.electrombile.manager.ActivityStack;
import com.prirebex.aipc.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WXBaseActivity extends AppCompatActivity implements IWXRenderListener {
    /**
     * Created once in onCreate and shared by the load task, the event handler, renderCheck and the
     * lifecycle forwarders; several of these null-check it first.
     */
    WXSDKInstance instance;
    private PageLoadTask loadTask;
    private Handler handler;

    private String routerAction;

    /**
     * Retry budget for onException: retries are scheduled while retryCount is 0, 1 or 2, so at
     * most three reloads are posted.
     */
    private int maxRetryCount = 3;
    private int retryCount = 0;

    /**
     * Wrapping the load in a Runnable lets the same task be posted, removed from the handler queue
     * and re-posted for retries.
     */
    public class PageLoadTask implements Runnable {

        private String url;
        private HashMap<String, Object> data;

        public PageLoadTask(String url, HashMap<String, Object> data) {
            this.url = url;
            this.data = data;
        }

        @Override
        public void run() {
            loadUrl(url, data);
        }
    }

    private void loadUrl(String url, Map<String, Object> data) {
        Log.d("render", "url : " + url + " sdkinstance ; " + instance.getInstanceId());
        // Registering before renderByUrl means this load's render callbacks come back to this
        // activity.
        instance.registerRenderListener(this);
        // The map is passed as render options; jsonInitData is null and the page name is empty.
        instance.renderByUrl("", url, data, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wx_base);
        hideSystemUi();
        instance = new WXSDKInstance(this);
        handler = new Handler();
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String dataStr = intent.getStringExtra("data");
        routerAction = intent.getStringExtra("router");

        // Starts empty so the page still loads when data is absent; a JSONException also leaves it
        // empty.
        HashMap<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject jsonData = new JSONObject(dataStr);
                data = JsonMapConverter.toMap(jsonData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The load is posted rather than run directly, so rendering starts on the main thread
        // after onCreate returns.
        handler = new Handler(Looper.getMainLooper());

        loadTask = new PageLoadTask(url, data);
        handler.post(loadTask);
        // The activity is keyed by its router action here; onDestroy removes it again.
        ActivityStack.getInstance().add(routerAction, this);
        EventBus.getDefault().register(this);

        // URLs containing this marker are also recorded through setMapActivity.
        if (url.contains("'&~map'&~map")) {
            ActivityStack.getInstance().setMapActivity(this);
        }
    }

    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content draw behind the system bars while keeping stable insets; below Lollipop
            // nothing changes.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateDataMessage(IntentEvent eventMessage) {
        Log.e("UpdateDataMessage", eventMessage.intent.toString());
        if (routerAction != null && routerAction.equals(eventMessage.intent.getAction())) {
            String dataStr = eventMessage.intent.getStringExtra("passData");
            // An empty passData sends no event at all.
            if (TextUtils.isEmpty(dataStr)) {
                return;
            }
            JSONObject jsonData;
            try {
                jsonData = new JSONObject(dataStr);
                HashMap<String, Object> data = JsonMapConverter.toMap(jsonData);
                instance.fireGlobalEventCallback("PageData", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (eventMessage.intent != null && instance.getInstanceId().equals(eventMessage.intent.getStringExtra("instanceId"))) {
            String weexUrl = eventMessage.intent.getStringExtra("urlToOpen");
            String url = PageRouter.getInstance().resolveUrl(weexUrl);
            // If ActivityStack consumes the URL, no activity is started and this page stays open.
            if (ActivityStack.getInstance().intercept(weexUrl))
                return;

            Intent intent = new Intent(this, WXBaseActivity.class);
            // A null urlToOpen opens nothing; otherwise the new page takes the event's action as
            // its router and its passData as data.
            if (weexUrl != null) {
                intent.putExtra("router", eventMessage.intent.getAction());
                intent.putExtra("url", url);
                intent.putExtra("data", eventMessage.intent.getStringExtra("passData"));
                startActivity(intent);
                // Finishing makes the new page replace this one instead of stacking on top of it.
                if (!isFinishing())
                    finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult", "navigateTorequestCode : " + requestCode + "resultCode : " + resultCode + " intent : " + data);
        if (instance != null) {
            instance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The page always receives an onBackPressed global event first. After that, back is handed
        // to the page, swallowed, or left to the default behaviour.
        if (instance != null) {

            Map<String, Object> params = new HashMap<>();
            params.put("param", "back");
            instance.fireGlobalEventCallback("onBackPressed", params);
        }

        //以下页面自行处理返回事件
        String url = getIntent().getStringExtra("url");
        if ((instance != null && getIntent() != null && url != null) &&
                (url.contains("'&~map'&~map") ||
                        url.contains("'&~login'&~login") || url.contains("'&~certification'&~certification")
                        || url.contains("'&~changebatteryflow'&~changebatteryflow") || url.contains("'&~myBattery'&~myBattery")
                        || url.contains("'&~text'&~text")
                )) {
            // For URLs with any of these markers the page handles back itself through an
            // androidback event on _root, and the activity stays open.
            instance.fireEvent("_root", "androidback");
            return;
        }

        // disable_back_pressed swallows back unless this is the task's root activity, where
        // default back still runs.
        if (getIntent() != null && getIntent().getBooleanExtra("disable_back_pressed", false) && !isTaskRoot()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the ActivityStack add and EventBus register done in onCreate.
        ActivityStack.getInstance().remove(null, this);
        EventBus.getDefault().unregister(this);
        if (instance != null) {
            instance.onActivityDestroy();
        }
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        //这里处理降级策略
        Log.d("fail", "errCode : " + errCode + " msg: " + msg);
        // Retries only for a non-empty message containing that exact text. The delay grows by 200
        // ms per attempt, so retries run at 0, 200 and 400 ms. Pending loads and renderChecks are
        // removed before each reload is posted.
        if (!TextUtils.isEmpty(msg) && retryCount < maxRetryCount) {
            if (msg.contains("degradeToH5|createInstance fail|wx_create_instance_error")) {
                handler.removeCallbacks(loadTask);
                handler.removeCallbacks(renderCheck);
                handler.postDelayed(loadTask, retryCount * 200);
                retryCount++;
            }
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        Log.d("suc", "on render success");
        // The instance is told the activity was created only after a successful render.
        instance.onActivityCreate();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (instance != null) {
            instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume is deferred to renderCheck so it waits until the instance has a context.
        if (handler != null) {
            // renderCheck re-posts itself every 50 ms until getContext() returns non-null.
            handler.postDelayed(renderCheck, 50);
        }
    }

    Runnable renderCheck = new Runnable() {
        @Override
        public void run() {
            // Once a context exists, polling ends; if that context is a finishing Activity, resume
            // and viewWillAppear are skipped.
            if (instance != null && instance.getContext() != null) {
                Log.d("appear", "on render resume true");
                Context context = instance.getContext();
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                instance.onActivityResume();
                instance.fireGlobalEventCallback("viewWillAppear", null);
            } else {
                Log.d("appear", "on render resume false");
                if (handler != null)
                    handler.postDelayed(renderCheck, 50);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        if (instance != null) {
            instance.onActivityPause();
            // viewWillDisappear is the counterpart of the viewWillAppear event sent from
            // renderCheck.
            instance.fireGlobalEventCallback("viewWillDisappear", null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (instance != null) {
            instance.onActivityStop();
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Replaces the activity_wx_base layout set in onCreate with the rendered Weex root view.
        setContentView(view);
    }
}
