/*
 * Shows the alert, confirm and prompt dialogs and the centered toasts that Weex script asks for,
 * on the page's Activity, and passes button presses back through the script's callback. Each
 * dialog method reads optional strings from the param object and falls back to defaults for
 * missing or empty values. It then builds an AlertDialog, shows it and passes it to tracking,
 * which remembers it as the active dialog. destroy dismisses that dialog if it is still showing,
 * and the dismiss listener then clears the field. A single Toast is reused across calls to toast.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.Map;

public class WXModalUIModule extends WXSDKEngine.DestroyableModule {

    /**
     * The keys below are read from the script's param object. OK and CANCEL are the default button
     * labels, and DATA and RESULT are the keys of the map that prompt returns.
     */
    public static final String MESSAGE = "message";
    public static final String OK_TITLE = "okTitle";
    public static final String CANCEL_TITLE = "cancelTitle";
    public static final String CANCELABLE = "cancelable";
    public static final String OK = "OK";
    public static final String CANCEL = "Cancel";
    public static final String TITLE = "title";
    public static final String DEFAULT = "default";
    public static final String DATA = "data";
    public static final String RESULT = "result";
    public static final String DURATION = "duration";

    /**
     * Created on the first toast call and reused after that, so later calls change this same Toast
     * instead of making new ones.
     */
    private Toast toast;
    /**
     * Holds the last dialog shown by alert, confirm or prompt. A newer dialog replaces the
     * reference but does not dismiss the older one.
     */
    private Dialog activeDialog;

    /**
     * Replaces any dismiss listener already on the dialog. Clearing the field when the tracked
     * dialog is dismissed keeps destroy from acting on a dialog that is already gone.
     */
    private void tracking(Dialog dialog) {
        this.activeDialog = dialog;
        this.activeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The identity check means that when an older dialog is dismissed after a newer
                // one was tracked, it does not clear the newer reference.
                if (WXModalUIModule.this.activeDialog == dialogInterface)
                    WXModalUIModule.this.activeDialog = null;
            }
        });
    }

    @JSMethod(uiThread = true)
    public void alert(JSONObject param, final JSCallback callback){
        // AlertDialog needs an Activity context. Otherwise the method logs and returns without
        // showing anything or invoking the callback.
        if (!((mWXSDKInstance.getContext() instanceof Activity))) {
            WXLogUtils.e("[WXModalUIModule] when call alert mWXSDKInstance.getContext() must instanceof Activity");
            return;
        }

        String title = "";
        String okValue = OK;
        String message = "";
        boolean cancelable = true;
        if(param != null) {
            try {
                // fastjson's getString returns null for an absent key, which overwrites the
                // defaults. The isEmpty checks below restore them. For example, {"message":"Hi"}
                // gives no title and the label "OK".
                title = param.getString(TITLE);
                message = param.getString(MESSAGE);
                okValue = param.getString(OK_TITLE);
                // Read only when the key is present, so an absent key keeps the default of true.
                if (param.containsKey(CANCELABLE)) {
                    cancelable = param.getBoolean(CANCELABLE);
                }
            } catch (Exception e) {
                // Fields read before the failing call keep their parsed values, and the rest keep
                // their defaults.
                WXLogUtils.e("[WXModalUIModule] alert param parse error ", e);
            }
        }

        if (TextUtils.isEmpty(message)){
            // Turns null into an empty string, so setMessage always gets a non-null message.
            message = "";
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mWXSDKInstance.getContext());

        if (!TextUtils.isEmpty(title)) {
            dialogBuilder.setTitle(title);
        }

        dialogBuilder.setMessage(message);

        if (TextUtils.isEmpty(okValue)){
            okValue = OK;
        }

        // The callback receives the button's own label. For example, okTitle "Got it" makes the
        // script receive "Got it".
        final String finalOk = okValue;
        dialogBuilder.setPositiveButton(okValue, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(callback != null){
                    callback.invoke(finalOk);
                }
            }
        });

        AlertDialog alert = dialogBuilder.create();
        // Touching outside never closes the dialog. Whether the back key can close it depends on
        // cancelable, and closing it that way invokes no callback.
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(cancelable);
        alert.show();
        // Runs after show and installs the dismiss listener that destroy relies on to clear
        // activeDialog.
        tracking(alert);
    }



    /**
     * The callback receives the label of the pressed button, so the script can tell OK from Cancel
     * by comparing that label with the titles it passed.
     */
    @JSMethod(uiThread = true)
    public void confirm(JSONObject param, final JSCallback callback){
        if (!((mWXSDKInstance.getContext() instanceof Activity))) {
            WXLogUtils.e("[WXModalUIModule] when call confirm mWXSDKInstance.getContext() must instanceof Activity");
            return;
        }

        String title = "";
        String message = "";
        String okValue = OK;
        String cancelValue = CANCEL;
        if(param != null) {
            try {
                title = param.getString(TITLE);
                message = param.getString(MESSAGE);
                okValue = param.getString(OK_TITLE);
                // A missing cancelTitle yields null here, and the check below turns it into
                // "Cancel".
                cancelValue = param.getString(CANCEL_TITLE);
            } catch (Exception e) {
                WXLogUtils.e("[WXModalUIModule] confirm param parse error ", e);
            }
        }

        if (TextUtils.isEmpty(message)){
            message = "";
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mWXSDKInstance.getContext());
        if (!TextUtils.isEmpty(title)) {
            dialogBuilder.setTitle(title);
        }
        dialogBuilder.setMessage(message);

        if (TextUtils.isEmpty(okValue)){
            okValue = OK;
        }

        if (TextUtils.isEmpty(cancelValue)){
            cancelValue = CANCEL;
        }

        final String finalOk = okValue;
        dialogBuilder.setPositiveButton(okValue, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(callback != null){
                    callback.invoke(finalOk);
                }
            }
        });

        final String finalCancel = cancelValue;
        dialogBuilder.setNegativeButton(cancelValue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(callback != null){
                    callback.invoke(finalCancel);
                }
            }
        });

        AlertDialog alert=dialogBuilder.create();
        // setCancelable is not called, so the dialog keeps the platform default. Only the two
        // buttons invoke the callback.
        alert.setCanceledOnTouchOutside(false);

        alert.show();
        tracking(alert);
    }

    @Override
    public void destroy() {
        // Calling dismiss fires the listener set in tracking, which sets activeDialog back to
        // null.
        if(activeDialog!=null && activeDialog.isShowing()){
            WXLogUtils.w("Dismiss the active dialog");
            activeDialog.dismiss();
        }
    }

    /**
     * Shows a text field prefilled from the "default" key. Either button returns a map that holds
     * the pressed label under "result" and the field's text under "data".
     */
    @JSMethod(uiThread = true)
    public void prompt(JSONObject param, final JSCallback callback){
        if (!((mWXSDKInstance.getContext() instanceof Activity))) {
            WXLogUtils.e("when call prompt mWXSDKInstance.getContext() must instanceof Activity");
            return;
        }

        String title = "";
        String message = "";
        String defaultStr = "";
        String okValue = OK;
        String cancelValue = CANCEL;
        if(param != null) {
            try {
                title = param.getString(TITLE);
                message = param.getString(MESSAGE);
                okValue = param.getString(OK_TITLE);
                cancelValue = param.getString(CANCEL_TITLE);
                defaultStr = param.getString(DEFAULT);
            } catch (Exception e) {
                WXLogUtils.e("[WXModalUIModule] confirm param parse error ", e);
            }
        }

        if (TextUtils.isEmpty(message)){
            message = "";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mWXSDKInstance.getContext());

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        builder.setMessage(message);

        // Declared final so that both button listeners read the field's text when the button is
        // pressed, not when the dialog is built.
        final EditText input = new EditText(mWXSDKInstance.getContext());

        input.setText(defaultStr);
        builder.setView(input);

        if (TextUtils.isEmpty(okValue)){
            okValue = OK;
        }
        if (TextUtils.isEmpty(cancelValue)){
            cancelValue = CANCEL;
        }

        final String finalOk = okValue;
        final String finalCancel = cancelValue;
        builder.setPositiveButton(okValue, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(callback != null){
                    Map<String, String> result = new HashMap<String, String>();
                    result.put(RESULT, finalOk);
                    // Reflects the user's edits. For example, default "abc" edited to "abcd" and
                    // then OK gives {result:"OK", data:"abcd"}.
                    result.put(DATA, input.getText().toString());
                    callback.invoke(result);
                }
            }
        }).setNegativeButton(cancelValue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(callback != null){
                    Map<String, String> result = new HashMap<String, String>();
                    result.put(RESULT, finalCancel);
                    // Cancel also returns whatever text is in the field.
                    result.put(DATA, input.getText().toString());
                    callback.invoke(result);
                }
            }
        });

        AlertDialog dialog=builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        tracking(dialog);
    }

    @JSMethod(uiThread = true)
    public void toast(JSONObject param) {
        String message = "";
        int duration = 0;
        if (param != null) {
            try {
                message = param.getString(MESSAGE);
                if (param.containsKey(DURATION)) {
                    duration = param.getInteger(DURATION);
                }
            } catch (Exception e) {
                WXLogUtils.e("[WXModalUIModule] alert param parse error ", e);
            }
        }

        if (TextUtils.isEmpty(message)) {
            // With an empty or missing message, the method logs and shows nothing.
            WXLogUtils.e("[WXModalUIModule] toast param parse is null ");
            return;
        }

        // duration only chooses between the two platform lengths. For example, 5 gives
        // LENGTH_LONG, while 3 or a missing value (0) gives LENGTH_SHORT.
        int length = duration > 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;

        if(toast == null) {
            toast = Toast.makeText(mWXSDKInstance.getContext(), message, length);
        }else {
            // An existing toast has its duration and text replaced before it is shown again.
            toast.setDuration(length);
            toast.setText(message);
        }
        // Gravity is set on every call, so both new and reused toasts appear centered.
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }
}
