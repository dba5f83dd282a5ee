/*
 * Shows text as a short toast in the given context.
 */
package com.alibaba.weex.amap.util;

import android.content.Context;
import android.widget.Toast;

public final class MessageUtil {
    private MessageUtil() {
    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
