// Stand-in for the Weex SDK: logs to android.util.Log with tag "weex".
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    public static void e(String msg) { Log.e("weex", String.valueOf(msg)); }
    public static void e(String msg, Throwable t) { Log.e("weex", String.valueOf(msg), t); }
    public static void w(String msg) { Log.w("weex", String.valueOf(msg)); }
}
