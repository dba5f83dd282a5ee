// Stand-in for the farwolf framework's activity list: the activities of an application created and not yet destroyed.
package com.farwolf.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ActivityManager {
    private static final Map<Application, List<Activity>> LIVE = new WeakHashMap<>();

    /** Starts tracking the activities of app (called once from WeexApplication.onCreate). */
    public static synchronized void register(Application app) {
        if (LIVE.containsKey(app)) return;
        final List<Activity> list = new ArrayList<>();
        LIVE.put(app, list);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { synchronized (ActivityManager.class) { list.add(a); } }
            public void onActivityDestroyed(Activity a) { synchronized (ActivityManager.class) { list.remove(a); } }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
    }

    /** A copy of app's created, not yet destroyed activities, oldest first (empty when not tracked). */
    public static synchronized List<Activity> getActivitiesByApplication(Application app) {
        List<Activity> list = LIVE.get(app);
        return list == null ? new ArrayList<Activity>() : new ArrayList<>(list);
    }
}
