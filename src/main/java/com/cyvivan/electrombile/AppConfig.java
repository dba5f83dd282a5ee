package com.cyvivan.electrombile;

import android.content.Context;

import com.cyvivan.electrombile.utils.PreferenceHelper;

/**
 * Build switches and the server settings. The base URLs and Bugly's upload address are settings,
 * so a run can point them at another server.
 */
public class AppConfig {
    public static final boolean DEBUG = false;

    public static final String KEY_SERVER_BASE_URL = "server_base_url";
    public static final String KEY_PAGE_BASE_URL = "page_base_url";
    public static final String KEY_BUGLY_SERVER_URL = "bugly_server_url";

    public static String getServerBaseUrl(Context context, String defaultUrl) {
        String url = PreferenceHelper.getString(context, KEY_SERVER_BASE_URL);
        return url == null ? defaultUrl : url;
    }

    public static String getPageBaseUrl(Context context) {
        String url = PreferenceHelper.getString(context, KEY_PAGE_BASE_URL);
        return url == null ? "https://server.example/pages/" : url;
    }

    /** Bugly's upload address, or null for Bugly's own. */
    public static String getBuglyServerUrl(Context context) {
        return PreferenceHelper.getString(context, KEY_BUGLY_SERVER_URL);
    }
}
