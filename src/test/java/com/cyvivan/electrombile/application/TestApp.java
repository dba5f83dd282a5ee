package com.cyvivan.electrombile.application;

import com.cyvivan.electrombile.AppConfig;
import com.cyvivan.electrombile.utils.PreferenceHelper;

/**
 * Robolectric starts this instead of App (its "Test" + name rule): the app's own start, with
 * Bugly's upload address set to a refused port of this machine first, so no run reaches Bugly's host.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        PreferenceHelper.putString(this, AppConfig.KEY_BUGLY_SERVER_URL, "http://127.0.0.1:1/");
        super.onCreate();
    }
}
