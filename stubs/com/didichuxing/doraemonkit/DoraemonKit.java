// Stand-in for DoraemonKit (debug panel not rebuilt): install only logs.
package com.didichuxing.doraemonkit;

import android.app.Application;
import android.util.Log;

public class DoraemonKit {
    public static void install(Application app) {
        Log.i("DoraemonKit", "debug panel not available in this build");
    }
}
