// Stand-in for the JPush client (push server not rebuilt): keeps registration id, alias and tags in SharedPreferences "jpush" and answers each call by broadcast to the app's JPushMessageReceiver.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    /** Action of every broadcast to the app's JPushMessageReceiver (format: see JPushMessageReceiver). */
    public static final String ACTION_RECEIVER_MESSAGE = "cn.jpush.android.intent.RECEIVER_MESSAGE";
    public static final String EXTRA_KIND = "kind";
    public static final String EXTRA_DATA = "data";
    public static final String KIND_REGISTER = "register";
    public static final String KIND_ALIAS = "alias";
    public static final String KIND_TAGS = "tags";
    public static final String KIND_MESSAGE = "message";
    public static final String KIND_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String KIND_NOTIFICATION_OPENED = "notification_opened";

    private static final String PREFS = "jpush", REG_ID = "registration_id", ALIAS = "alias", TAGS = "tags";

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Registers once (the id is kept), then reports the registration id to the receiver. */
    public static void init(Context context) {
        String id = getRegistrationID(context);
        if (id.isEmpty()) {
            // In this stub the id is made locally from 19 hex characters of a random UUID. In real
            // JPush the registration id comes from the push server.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs(context).edit().putString(REG_ID, id).apply();
        }
        deliver(context, KIND_REGISTER, id);
    }

    /** The registration id, or "" before init. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(REG_ID, "");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(ALIAS, alias).apply();
        aliasResult(context, sequence);
    }

    public static void getAlias(Context context, int sequence) {
        aliasResult(context, sequence);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(ALIAS).apply();
        aliasResult(context, sequence);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        saveTags(context, sequence, tags == null ? new HashSet<String>() : new HashSet<>(tags));
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        Set<String> now = tags(context);
        if (tags != null) now.addAll(tags);
        saveTags(context, sequence, now);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        Set<String> now = tags(context);
        if (tags != null) now.removeAll(tags);
        saveTags(context, sequence, now);
    }

    public static void cleanTags(Context context, int sequence) {
        saveTags(context, sequence, new HashSet<String>());
    }

    public static void getAllTags(Context context, int sequence) {
        deliver(context, KIND_TAGS, new JPushMessage(sequence, null, tags(context), 0));
    }

    private static void aliasResult(Context context, int sequence) {
        // In this stub, alias and tag results are broadcast at once with error code 0, so no
        // failure is ever reported. The real client answers after a server round trip and can
        // report errors.
        deliver(context, KIND_ALIAS, new JPushMessage(sequence, prefs(context).getString(ALIAS, null), null, 0));
    }

    private static Set<String> tags(Context context) {
        return new HashSet<>(prefs(context).getStringSet(TAGS, new HashSet<String>()));
    }

    /** Keeps tags and reports them (the tags held after the operation). */
    private static void saveTags(Context context, int sequence, Set<String> tags) {
        prefs(context).edit().putStringSet(TAGS, tags).apply();
        deliver(context, KIND_TAGS, new JPushMessage(sequence, null, tags, 0));
    }

    private static void deliver(Context context, String kind, Serializable data) {
        Intent intent = new Intent(ACTION_RECEIVER_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_KIND, kind);
        intent.putExtra(EXTRA_DATA, data);
        context.sendBroadcast(intent);
    }
}
