/*
 * Bridges JPush events to Weex JavaScript and to the app server. When a custom message or a
 * notification arrives, its extras are reported as received and handed to the JS callbacks kept on
 * App; custom messages are also appended to the stored "receiveMessage" list. Opening a
 * notification may bring up the launch page, stores the extras under "openMessage" and reports
 * them as read. Alias and tag results go to the single callback registered for their sequence
 * number. The registration ID goes once to every waiting register callback. Both server reports
 * look up the object ID and phone number in Weex storage before posting JSON over OkHttp.
 */
package com.cyvivan.electrombile.receiver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.appfram.storage.IWXStorageAdapter;
import com.taobao.weex.bridge.JSCallback;
import com.cyvivan.electrombile.AppConfig;
import com.cyvivan.electrombile.application.App;
import com.cyvivan.electrombile.ui.LaunchPageActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 自定义接收器
 */
public class MyPushReceiver extends JPushMessageReceiver {

    /**
     * Passed, with the app context, to AppConfig.getServerBaseUrl to build both report URLs.
     */
    private static String baseUrl = "https://server.example";


    /**
     * Finds this package's process in the running list. It counts as background only when its
     * importance is exactly IMPORTANCE_BACKGROUND; any other level returns false, as does a
     * process that is not listed.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
            if (appProcessInfo.processName.equals(context.getPackageName())) {

                if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i("后台", appProcessInfo.processName);
                    return true;
                } else {
                    Log.i("前台", appProcessInfo.processName);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 消息送达
     */
    public void reportReceived(final JSONObject extra, final int type) {
        // Posts messageId, messageType, objectId and userPhone to /app/message/receive. Callers
        // pass type 1 for custom messages and 2 for notifications. Each call has its own request
        // body, which the storage callbacks fill in with objectId and userPhone.
        final JSONObject messageParams = new JSONObject();
        Log.i("json","json字符串：" + extra.toJSONString());
        messageParams.put("messageId",extra.get("messageId"));
        messageParams.put("messageType",type);
        // Two storage reads are chained: the phone number is read only after the object ID read
        // succeeds. If either read fails, no request is sent.
        WXSDKEngine.getIWXStorageAdapter().getItem("AVObjectId", new IWXStorageAdapter.OnResultReceivedListener() {
            @Override
            public void onReceived(Map<String, Object> stringObjectMap) {
                if(stringObjectMap.get("result") == "success") {
                    messageParams.put("objectId",stringObjectMap.get("data"));
                    WXSDKEngine.getIWXStorageAdapter().getItem("KAVUserphone", new IWXStorageAdapter.OnResultReceivedListener() {
                        @Override
                        public void onReceived(Map<String, Object> stringObjectMap) {
                            if(stringObjectMap.get("result")=="success") {
                                messageParams.put("userPhone",stringObjectMap.get("data"));
                                Log.i("params", messageParams.toJSONString());
                                String url = AppConfig.getServerBaseUrl(App.getContext(), baseUrl) + "/app/message/receive";
                                // A new client is created for each report; enqueue runs the POST
                                // off the calling thread, and the callbacks arrive on an OkHttp
                                // thread.
                                final OkHttpClient okClient = new OkHttpClient();
                                String paramStr = messageParams.toJSONString();
                                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramStr);
                                Request request = new Request.Builder()
                                        .url(url)
                                        .post(requestBody)
                                        .build();
                                Call call = okClient.newCall(request);
                                call.enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Log.i("NOTIFICATION_TAG", "请求失败");
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        Log.i("NOTIFICATION_TAG", "请求成功，已经收到通知");
                                        // Any HTTP response counts as delivered whatever its
                                        // status; closing it releases the connection without
                                        // reading the body.
                                        response.close();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * 消息已读
     */
    public void reportRead(final JSONObject extra, final int type) {
        // Same chain as reportReceived, reading "AVObjectId" and then "KAVUserphone", but it posts
        // to /app/message/read. The only caller passes type 2.
        final JSONObject messageParams = new JSONObject();
        Log.i("json","json字符串：" + extra.toJSONString());
        messageParams.put("messageId",extra.get("messageId"));
        messageParams.put("messageType",type);
        WXSDKEngine.getIWXStorageAdapter().getItem("AVObjectId", new IWXStorageAdapter.OnResultReceivedListener() {
            @Override
            public void onReceived(Map<String, Object> stringObjectMap) {
                // Any result other than success ends the chain, and no read report is sent.
                if(stringObjectMap.get("result") == "success") {
                    messageParams.put("objectId",stringObjectMap.get("data"));
                    WXSDKEngine.getIWXStorageAdapter().getItem("KAVUserphone", new IWXStorageAdapter.OnResultReceivedListener() {
                        @Override
                        public void onReceived(Map<String, Object> stringObjectMap) {
                            if(stringObjectMap.get("result")=="success") {
                                messageParams.put("userPhone",stringObjectMap.get("data"));
                                String url = AppConfig.getServerBaseUrl(App.getContext(), baseUrl) + "/app/message/read";
                                final OkHttpClient okClient = new OkHttpClient();
                                String paramStr = messageParams.toJSONString();
                                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramStr);
                                Request request = new Request.Builder()
                                        .url(url)
                                        .post(requestBody)
                                        .build();
                                Call call = okClient.newCall(request);
                                call.enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Log.i("NOTIFICATION_TAG", "请求失败");
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        Log.i("NOTIFICATION_TAG", "请求成功，已经读取通知");
                                        response.close();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i("onAliasOperatorResult","onAliasOperatorResult" + jPushMessage.toString());
        // The sequence is the one used when the alias operation was started; it is how the
        // matching JS callback is found.
        int sequence = jPushMessage.getSequence();
        App app = (App) context.getApplicationContext();
        Log.i("onAliasOperatorResult", app.toString());
        JSCallback jsCallback = app.getAliasCallbacks().get(sequence);
        if(jsCallback != null) {
            // The whole JPushMessage is sent as JSON text. The entry is removed because invoke is
            // a one-shot callback.
            jsCallback.invoke(JSONObject.toJSON(jPushMessage).toString());
            app.getAliasCallbacks().remove(sequence);
        }
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);
    }


    @Override
    public void onConnected(Context context, boolean b) {
        super.onConnected(context, b);
    }

    @Override
    public void onMessage(Context context, final CustomMessage customMessage) {
        // If the extra is null or empty, parsing yields null and no receipt is reported. The raw
        // extra is still stored and sent to the callbacks.
        JSONObject jsonObject = JSONObject.parseObject(customMessage.extra);
        if(jsonObject != null) {
            reportReceived(jsonObject,1);
        }
        App app = (App) context.getApplicationContext();
        Log.i("onMessage", app.toString());
        WXSDKEngine.getIWXStorageAdapter().getItem("receiveMessage", new IWXStorageAdapter.OnResultReceivedListener() {
            @Override
            public void onReceived(Map<String, Object> stringObjectMap) {
                JSONArray messageArr = new JSONArray();
                // A stored value of "undefined" is treated as no list yet, so the list starts
                // empty. Otherwise the stored JSON array text is parsed and extended.
                if(stringObjectMap.get("data") != "undefined") {
                    messageArr = JSONArray.parseArray(stringObjectMap.get("data").toString());
                }
                // The raw extra string is appended, so the stored array holds strings, e.g.
                // ["{\"messageId\":1}", ...].
                messageArr.add(customMessage.extra);
                WXSDKEngine.getIWXStorageAdapter().setItem("receiveMessage", messageArr.toJSONString(), new IWXStorageAdapter.OnResultReceivedListener() {
                    @Override
                    public void onReceived(Map<String, Object> stringObjectMap) {
                        Log.i("设置自定义消息", "设置自定义消息回调" + stringObjectMap);
                    }
                });
            }
        });
        Map<Integer,JSCallback> messageCallbacks = app.getCustomMessageCallbacks();
        for(Map.Entry<Integer,JSCallback> entry : messageCallbacks.entrySet()){
            // invokeAndKeepAlive keeps each callback usable for later messages, unlike the
            // one-shot invoke used for alias and tag results. toJSON returns a String unchanged,
            // so callbacks get the raw extra text.
            entry.getValue().invokeAndKeepAlive(JSONObject.toJSON(customMessage.extra));
        }
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        super.onMultiActionClicked(context, intent);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        Log.i("onNotifyMessageArrived", "onNotifyMessageArrived" + notificationMessage.toString());
        JSONObject jsonObject = JSONObject.parseObject(notificationMessage.notificationExtras);
        if(jsonObject != null) {
            // Type 2 marks a notification, where onMessage passes 1 for custom messages.
            reportReceived(jsonObject,2);
        }
        App app = (App) context.getApplicationContext();
        Log.i("onNotifyMessageArrived", app.toString());
        Map<Integer, JSCallback> messageCallbacks = app.getNotificationArrivedCallbacks();
        for (Map.Entry<Integer, JSCallback> entry : messageCallbacks.entrySet()) {
            // Each arrival callback stays registered and receives the raw notification extras.
            entry.getValue().invokeAndKeepAlive(JSONObject.toJSON(notificationMessage.notificationExtras));
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageDismiss(context, notificationMessage);
    }


    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        JSONObject jsonObject = JSONObject.parseObject(notificationMessage.notificationExtras);
        // The launch page opens when the app is in the background or actionType is nonzero. With
        // the app in the foreground and actionType 0, no activity starts. Empty extras or a
        // missing actionType count as actionType 0; empty extras report no read.
        int actionType = jsonObject == null ? 0 : jsonObject.getIntValue("actionType");
        if(isAppInBackground(context) || actionType != 0) {
            // NEW_TASK is required because the receiver's context is not an activity.
            Intent intent = new Intent(context, LaunchPageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        if(actionType != 0) {
            // A nonzero actionType can only come from parsed extras, so jsonObject is non-null
            // here. The full extras are stored for the JavaScript side to read under
            // "openMessage".
            WXSDKEngine.getIWXStorageAdapter().setItem("openMessage", jsonObject.toJSONString(), new IWXStorageAdapter.OnResultReceivedListener() {
                @Override
                public void onReceived(Map<String, Object> stringObjectMap) {
                    if(stringObjectMap.get("result") == "success") {
                        Log.i("openNotification","设置成功");
                    }
                }
            });
        }
        if(jsonObject != null) {
            reportRead(jsonObject, 2);
        }
        App app = (App) context.getApplicationContext();
        Map<Integer, JSCallback> messageCallbacks = app.getNotificationOpenedCallbacks();
        for (Map.Entry<Integer, JSCallback> entry : messageCallbacks.entrySet()) {
            // Opened callbacks stay alive, and they run even when no activity was started.
            entry.getValue().invokeAndKeepAlive(JSONObject.toJSON(notificationMessage.notificationExtras));
        }
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        App app = (App) context.getApplicationContext();
        Log.i("onRegister", "onRegister" + registrationId);
        Map<Integer, JSCallback> messageCallbacks = app.getRegisterCallbacks();
        for (Map.Entry<Integer, JSCallback> entry : messageCallbacks.entrySet()) {
            // Each waiting callback receives the ID once. The map is then replaced with an empty
            // one, so later registrations do not reach callbacks that were already used.
            entry.getValue().invoke(registrationId);
        }
        app.setRegisterCallbacks(new HashMap<Integer, JSCallback>());
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        Log.i("onTagOperatorResult","onTagOperatorResult" + jPushMessage.toString());
            int sequence = jPushMessage.getSequence();
            App app = (App) context.getApplicationContext();
            // This is the same sequence-keyed, one-shot lookup that onAliasOperatorResult uses,
            // but against the tag callback map.
            JSCallback jsCallback = app.getTagCallbacks().get(sequence);
            if(jsCallback != null) {
                jsCallback.invoke(JSONObject.toJSON(jPushMessage).toString());
                app.getTagCallbacks().remove(sequence);
            }
    }
}
