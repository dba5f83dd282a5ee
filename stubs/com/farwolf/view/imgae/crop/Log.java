// Stand-in for the farwolf framework's crop-view logger: writes to android.util.Log.
package com.farwolf.view.imgae.crop;

public class Log {
    public static void e(String msg) {
        android.util.Log.e("crop", String.valueOf(msg));
    }
}
