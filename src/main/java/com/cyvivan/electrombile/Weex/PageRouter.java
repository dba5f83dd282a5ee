package com.cyvivan.electrombile.Weex;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyvivan.electrombile.AppConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Resolves page routes ("page$$version") to the URLs of their Weex bundles under the page base
 * URL setting. Until init has run no route resolves; registrations made before then wait for it.
 */
public class PageRouter {

    public interface RouteCallback {
        void onRouteResult(boolean success, String url);
    }

    private static final PageRouter INSTANCE = new PageRouter();

    private String baseUrl;
    private final Map<String, Object[]> waiting = new LinkedHashMap<>();

    public static PageRouter getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        baseUrl = AppConfig.getPageBaseUrl(application);
        Map<String, Object[]> pending = new LinkedHashMap<>(waiting);
        waiting.clear();
        for (Object[] entry : pending.values()) {
            answer((String) entry[0], (RouteCallback) entry[1]);
        }
    }

    /**
     * "home$$1.2.0" gives base + "home.js?v=1.2.0"; null before init or for a route without a page.
     */
    public String resolveUrl(String route) {
        if (baseUrl == null || TextUtils.isEmpty(route)) {
            return null;
        }
        int split = route.indexOf("$$");
        String page = split < 0 ? route : route.substring(0, split);
        String version = split < 0 ? "" : route.substring(split + 2);
        if (page.isEmpty()) {
            return null;
        }
        return baseUrl + page + ".js" + (version.isEmpty() ? "" : "?v=" + version);
    }

    /**
     * Answers once the route can be resolved: at once after init, else when init runs. A newer
     * registration under the same key replaces one still waiting.
     */
    public void register(String key, String route, RouteCallback callback) {
        if (baseUrl == null) {
            waiting.put(key, new Object[]{route, callback});
        } else {
            answer(route, callback);
        }
    }

    private void answer(String route, RouteCallback callback) {
        String url = resolveUrl(route);
        callback.onRouteResult(url != null, url);
    }

    /**
     * Notes url as the page now shown; the caller has already started its activity.
     */
    public void openPage(String url, Context context) {
        Log.d("PageRouter", "open " + url + " from " + context);
    }
}
