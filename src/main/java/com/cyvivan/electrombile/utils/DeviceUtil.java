package com.cyvivan.electrombile.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceUtil {
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * ANDROID_ID, or an id made once and kept where the system has none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = PreferenceHelper.getString(context, KEY_DEVICE_ID);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            PreferenceHelper.putString(context, KEY_DEVICE_ID, id);
        }
        return id;
    }

    /**
     * A system property such as "ro.miui.ui.version.name", or defaultValue when unset or unreadable.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
