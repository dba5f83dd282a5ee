// Stand-in for the Weex SDK (no renderer or JS engine): one page; reports render results, records events sent to "JS", owns its modules and forwards lifecycle to them.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXLogUtils;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class WXSDKInstance {
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private final Context mContext;
    private final String mInstanceId = String.valueOf(sNextId.getAndIncrement());
    private final Map<String, WXModule> mModules = new LinkedHashMap<>();
    private final List<FiredEvent> mFired = new ArrayList<>();
    private IWXRenderListener mListener;
    private String mBundleUrl;
    private Map<String, Object> mOptions;

    public static class FiredEvent {
        public final String ref, type;
        public final Map<String, Object> params;

        FiredEvent(String r, String t, Map<String, Object> p) { ref = r; type = t; params = p; }
    }

    public WXSDKInstance(Context context) {
        mContext = context;
        WXSDKEngine.addInstance(this);
    }

    public Context getContext() { return mContext; }
    public String getInstanceId() { return mInstanceId; }
    public String getBundleUrl() { return mBundleUrl; }
    /** The options of the last renderByUrl (the page's initial data). */
    public Map<String, Object> getOptions() { return mOptions; }
    public void registerRenderListener(IWXRenderListener listener) { mListener = listener; }

    /**
     * Unlike Weex, which fetches the bundle at url and runs it in its JS engine, this stub loads
     * nothing. With a listener and a non-empty url, it hands over an empty FrameLayout and reports
     * success at the screen's width and height in pixels.
     */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy flag) {
        mBundleUrl = url;
        mOptions = options;
        IWXRenderListener l = mListener;
        if (l == null) return;
        if (url == null || url.isEmpty()) {
            l.onException(this, "wx_create_instance_error", "degradeToH5|createInstance fail|wx_create_instance_error");
            return;
        }
        l.onViewCreated(this, new FrameLayout(mContext));
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        l.onRenderSuccess(this, dm.widthPixels, dm.heightPixels);
    }

    /**
     * Events only go into the list that getFiredEvents copies out; Weex delivers them to the
     * page's JS, which this stub never does.
     */
    public void fireGlobalEventCallback(String event, Map<String, Object> params) { record(null, event, params); }
    public void fireEvent(String ref, String type) { record(ref, type, null); }

    private void record(String ref, String type, Map<String, Object> params) {
        synchronized (mFired) { mFired.add(new FiredEvent(ref, type, params)); }
    }

    public List<FiredEvent> getFiredEvents() {
        synchronized (mFired) { return new ArrayList<>(mFired); }
    }

    public IWXImgLoaderAdapter getImgLoaderAdapter() {
        InitConfig c = WXSDKEngine.sConfig;
        return c == null ? null : c.getImgAdapter();
    }

    /** Resolves a relative uri against the bundle url; absolute ones are returned as they are. */
    public Uri rewriteUri(Uri uri, String type) {
        if (uri == null || uri.toString().isEmpty() || uri.getScheme() != null || mBundleUrl == null) return uri;
        try {
            return Uri.parse(java.net.URI.create(mBundleUrl).resolve(uri.toString()).toString());
        } catch (RuntimeException e) {
            return uri;
        }
    }

    public synchronized WXModule getModule(String name) {
        WXModule m = mModules.get(name);
        if (m != null) return m;
        Class<? extends WXModule> c = name == null ? null : WXSDKEngine.sModules.get(name);
        if (c == null) return null;
        try {
            m = c.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            WXLogUtils.e("cannot create module " + name, e);
            return null;
        }
        m.mWXSDKInstance = this;
        mModules.put(name, m);
        return m;
    }

    private void each(Consumer<WXModule> f) {
        List<WXModule> ms;
        synchronized (this) { ms = new ArrayList<>(mModules.values()); }
        for (WXModule m : ms) f.accept(m);
    }

    public void onActivityCreate() { each(WXModule::onActivityCreate); }
    public void onActivityStart() { each(WXModule::onActivityStart); }
    public void onActivityPause() { each(WXModule::onActivityPause); }
    public void onActivityResume() { each(WXModule::onActivityResume); }
    public void onActivityStop() { each(WXModule::onActivityStop); }

    public void onActivityDestroy() {
        each(m -> {
            m.onActivityDestroy();
            if (m instanceof WXSDKEngine.DestroyableModule) ((WXSDKEngine.DestroyableModule) m).destroy();
        });
        WXSDKEngine.removeInstance(this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        each(m -> m.onActivityResult(requestCode, resultCode, data));
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        each(m -> m.onRequestPermissionsResult(requestCode, permissions, grantResults));
    }
}
