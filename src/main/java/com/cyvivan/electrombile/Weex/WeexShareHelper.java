/*
 * Wraps text, a local image or a web page in a WeChat media message and sends it through the
 * WeChat API. setContext must be called before any share, because send creates the API object from
 * that context. Every share returns sendReq's result, so false means the request was not handed to
 * WeChat.
 */
package com.cyvivan.electrombile.Weex;

import android.content.Context;
import android.util.Log;

import com.cyvivan.electrombile.Weex.Module.WXAuthModule;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * Builds a WeChat share request and sends it. The optional "scene" param picks the chat
 * (SendMessageToWX.Req.WXSceneSession, the default) or the moments timeline.
 */
public class WeexShareHelper {
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * objectType is passed unchanged as the scene.
     */
    public boolean shareMessage(String message, int objectType) {
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject(message));
        msg.description = message;
        return send("text", msg, objectType);
    }

    /**
     * params: "imagePath" (a local file), optional "scene".
     */
    public boolean shareImage(HashMap<String, Object> params) {
        WXImageObject image = new WXImageObject();
        // A missing key gives a null path; a non-String value throws ClassCastException.
        image.imagePath = (String) params.get("imagePath");
        return send("img", new WXMediaMessage(image), scene(params));
    }

    /**
     * params: "url", "title", "description", optional "scene".
     */
    public boolean shareUrl(HashMap<String, Object> params) {
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject((String) params.get("url")));
        msg.title = (String) params.get("title");
        msg.description = (String) params.get("description");
        return send("webpage", msg, scene(params));
    }

    private int scene(HashMap<String, Object> params) {
        Object scene = params.get("scene");
        // Only a Number counts: an Integer 1 gives scene 1, while a String "1" or a missing key
        // falls back to the chat.
        return scene instanceof Number ? ((Number) scene).intValue() : SendMessageToWX.Req.WXSceneSession;
    }

    private boolean send(String type, WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type prefix plus the current millis, such as "img" followed by the time, tells
        // requests apart in the log.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        boolean sent = WXAPIFactory.createWXAPI(context, WXAuthModule.CONST_WX_ID, true).sendReq(req);
        Log.d("WeexShareHelper", req.transaction + " scene " + scene + " sent: " + sent);
        return sent;
    }
}
