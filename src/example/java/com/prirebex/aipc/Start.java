/*
 * Launches the app in a Robolectric test the way the launcher would, then reports what it reached.
 * It reads the manifest's launcher activity from the package manager, builds that activity through
 * its lifecycle, advances the main looper past the launch timer, and prints the Weex bundle URL
 * and the messages logged under the "Launch" tag.
 */
package com.prirebex.aipc;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would: the application from the manifest, then its launcher activity;
 * after the launch screen's 2-second timer it prints the page URL and how the render ended.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent is null when no activity handles the launcher intent, and this chain
        // then throws; asSubclass also throws when the named class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("launcher: " + launcher.getName());

        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Moves the looper clock on two seconds and runs the tasks that fall due, so delayed work
        // posted at launch has executed before the field is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // getDeclaredField sees only fields declared on the launcher class itself, not inherited
        // ones.
        Field field = launcher.getDeclaredField("weexInstance");
        field.setAccessible(true);
        WXSDKInstance instance = (WXSDKInstance) field.get(activity);
        System.out.println("launch page: " + (instance == null ? null : instance.getBundleUrl()));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Launch")) {
            System.out.println("render: " + item.msg);
        }
    }
}
