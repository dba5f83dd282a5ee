// Stand-in for JPush's receiver base: dispatches the stand-in JPushInterface's broadcasts to the callbacks.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Broadcast format (register the subclass in the manifest for this action):
 * action JPushInterface.ACTION_RECEIVER_MESSAGE ("cn.jpush.android.intent.RECEIVER_MESSAGE"),
 * package = the app's package, extra "kind" (String) and extra "data" (Serializable):
 * "register" -> String registration id (onRegister); "alias" -> JPushMessage (onAliasOperatorResult);
 * "tags" -> JPushMessage (onTagOperatorResult); "message" -> CustomMessage (onMessage);
 * "notification_arrived" / "notification_opened" -> NotificationMessage (onNotifyMessageArrived / onNotifyMessageOpened).
 * Other kinds are ignored.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_RECEIVER_MESSAGE.equals(intent.getAction())) return;
        String kind = intent.getStringExtra(JPushInterface.EXTRA_KIND);
        Serializable data = intent.getSerializableExtra(JPushInterface.EXTRA_DATA);
        if (kind == null) return;
        switch (kind) {
            case JPushInterface.KIND_REGISTER: onRegister(context, (String) data); break;
            case JPushInterface.KIND_ALIAS: onAliasOperatorResult(context, (JPushMessage) data); break;
            case JPushInterface.KIND_TAGS: onTagOperatorResult(context, (JPushMessage) data); break;
            case JPushInterface.KIND_MESSAGE: onMessage(context, (CustomMessage) data); break;
            case JPushInterface.KIND_NOTIFICATION_ARRIVED: onNotifyMessageArrived(context, (NotificationMessage) data); break;
            case JPushInterface.KIND_NOTIFICATION_OPENED: onNotifyMessageOpened(context, (NotificationMessage) data); break;
            default: break;
        }
    }

    public void onRegister(Context context, String registrationId) { }
    public void onAliasOperatorResult(Context context, JPushMessage message) { }
    public void onTagOperatorResult(Context context, JPushMessage message) { }
    public void onCheckTagOperatorResult(Context context, JPushMessage message) { }
    public void onMobileNumberOperatorResult(Context context, JPushMessage message) { }
    public void onMessage(Context context, CustomMessage message) { }
    public void onNotifyMessageArrived(Context context, NotificationMessage message) { }
    public void onNotifyMessageOpened(Context context, NotificationMessage message) { }
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) { }
    public void onCommandResult(Context context, CmdMessage message) { }
    public void onConnected(Context context, boolean connected) { }
    public void onMultiActionClicked(Context context, Intent intent) { }
}
