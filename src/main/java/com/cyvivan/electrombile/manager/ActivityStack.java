package com.cyvivan.electrombile.manager;

import android.app.Activity;
import android.content.Intent;

import com.cyvivan.electrombile.event.message.IntentEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The open pages in the order they opened, each under its route key.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<String> keys = new ArrayList<>();
    private final List<Activity> pages = new ArrayList<>();
    private Activity mapActivity;

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void add(String key, Activity activity) {
        keys.add(key);
        pages.add(activity);
    }

    /**
     * Removes the activity's entries under key, or under any key when key is null.
     */
    public void remove(String key, Activity activity) {
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (pages.get(i) == activity && (key == null || key.equals(keys.get(i)))) {
                pages.remove(i);
                keys.remove(i);
            }
        }
        if (activity == mapActivity) {
            mapActivity = null;
        }
    }

    public void setMapActivity(Activity activity) {
        mapActivity = activity;
    }

    /**
     * Goes back to the newest page under key, closing the pages above it, and hands it the intent.
     */
    public void navigate(String key, Intent intent) {
        int index = keys.lastIndexOf(key);
        if (index < 0) {
            return;
        }
        closeAbove(index);
        EventBus.getDefault().post(new IntentEvent(intent));
    }

    public void popActivity() {
        if (!pages.isEmpty()) {
            Activity top = pages.remove(pages.size() - 1);
            keys.remove(keys.size() - 1);
            top.finish();
        }
    }

    /**
     * Opening the map page while it is open goes back to it instead; true when the url is consumed.
     */
    public boolean intercept(String url) {
        int index = pages.indexOf(mapActivity);
        if (url == null || index < 0 || !url.contains("'&~map'&~map")) {
            return false;
        }
        closeAbove(index);
        return true;
    }

    private void closeAbove(int index) {
        while (pages.size() > index + 1) {
            popActivity();
        }
    }
}
