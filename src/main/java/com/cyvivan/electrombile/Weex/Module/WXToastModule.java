/*
 * Shows one lazily created, non-cancelable ProgressDialog, either as a timed message or as a
 * loading indicator. All showing and dismissing is posted on a main-looper Handler. showToast and
 * showLoading both clear pending Handler tasks, set the text, post a show, and then schedule the
 * shared DismissTask. The delay is the given seconds for showToast and 18 s for showLoading.
 * hideLoading schedules its own dismiss, and onActivityDestroy dismisses the dialog directly.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.lang.ref.WeakReference;

public class WXToastModule extends WXModule {

    /**
     * 18 × 1000 = 18000 ms, the delay before showLoading's automatic dismiss.
     */
    public final static int DELAY_18_SEC = 18 *1000;
    private ProgressDialog mProgressDialog;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Bound to the dialog when the dialog is created. Each show call replaces its callback field.
     */
    private DismissTask hideRunnable;

    @JSMethod
    public void showToast(final String text, final int second) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mWXSDKInstance.getContext());

            hideRunnable = new DismissTask(mProgressDialog, null);
        }
        // The shared task answers the callback of the call that showed the dialog last; a toast
        // has none.
        hideRunnable.callback = null;
        mProgressDialog.setCancelable(false);
        if (mWXSDKInstance == null) return;
        if (mWXSDKInstance.getContext() instanceof Activity &&
            ((Activity) mWXSDKInstance.getContext()).isFinishing()) {
            // skip when the activity is already finishing
            return;
        }

        // Cancels a pending auto-dismiss or hideLoading dismiss, so each call restarts the timer.
        mHandler.removeCallbacksAndMessages(null);
        mProgressDialog.setMessage(text);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.show();
            }
        });


        // The delay is second × 1000 ms. For example, 3 gives 3000 ms.
        mHandler.postDelayed(hideRunnable, second*1000);
    }

    /**
     * 展示等待窗口
     */
    @JSMethod
    public void showLoading(final String text, final JSCallback callback) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mWXSDKInstance.getContext());

            hideRunnable = new DismissTask(mProgressDialog, callback);
        }
        // If the 18 s fallback runs, this callback receives an empty string.
        hideRunnable.callback = callback;
        mProgressDialog.setCancelable(false);
        if (mWXSDKInstance == null) return;
        if (mWXSDKInstance.getContext() instanceof Activity &&
            ((Activity) mWXSDKInstance.getContext()).isFinishing()) {
            // skip when the activity is already finishing
            return;
        }

        mHandler.removeCallbacksAndMessages(null);
        mProgressDialog.setMessage(text);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.show();
            }
        });


        // A fallback dismiss that still runs unless a later showToast or showLoading removes it.
        mHandler.postDelayed(hideRunnable, DELAY_18_SEC);
    }

    /**
     * 隐藏等待窗口
     */
    @JSMethod
    public void hideLoading(final String text ,final int seconds) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(text);
            // Cleared on the shared task, so a later auto-dismiss stays silent until the next
            // showLoading sets it again.
            hideRunnable.callback = null;
            // seconds is multiplied by 1000. For example, 2 gives a 2000 ms delay.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                }
            }, seconds * 1000);
        }
    }

    /**
     * Holds the dialog weakly. It dismisses the dialog and invokes the callback with "" only while
     * the dialog is still reachable.
     */
    private static class DismissTask implements Runnable {


        public JSCallback callback;
        private WeakReference<ProgressDialog> dialogRef;

        public DismissTask(ProgressDialog dialog, JSCallback callback) {
            this.dialogRef = new WeakReference<>(dialog);
            this.callback = callback;
        }

        @Override
        public void run() {
            if(dialogRef.get() != null) {
                dialogRef.get().dismiss();

                if(callback != null) {
                    callback.invoke("");
                }
            }
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mProgressDialog != null) {
            // Dismisses immediately, without waiting for any task still queued on the Handler.
            mProgressDialog.dismiss();
        }

    }
}
