/*
 * Forwards JavaScript share requests to WeexShareHelper. Each call builds a new helper, gives it
 * the current instance's context, and passes the arguments on unchanged, so nothing is kept
 * between shares.
 */
package com.cyvivan.electrombile.Weex.Module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.cyvivan.electrombile.Weex.WeexShareHelper;

import java.util.HashMap;

public class WXWechatShareModule extends WXModule {

    @JSMethod
    public void shareImage(HashMap<String, Object> params) {

        WeexShareHelper helper = new WeexShareHelper();
        helper.setContext(mWXSDKInstance.getContext());
        helper.shareImage(params);
    }

    @JSMethod
    public void shareMessage(String message, int objectType) {
        WeexShareHelper helper = new WeexShareHelper();
        helper.setContext(mWXSDKInstance.getContext());
        helper.shareMessage(message, objectType);
    }

    @JSMethod
    public void shareUrl(HashMap<String, Object> params) {

        WeexShareHelper helper = new WeexShareHelper();
        helper.setContext(mWXSDKInstance.getContext());
        helper.shareUrl(params);
    }
}
