/*
 * Lets JavaScript send a caught error to Bugly as a Throwable whose message joins the title and
 * the stack text.
 */
package com.cyvivan.electrombile.Weex.Module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.tencent.bugly.CrashModule;
import com.tencent.bugly.crashreport.CrashReport;

public class WXJSReport extends WXModule {

    @JSMethod
    public void reportEvent(String title, String stackTrace) {
        Throwable ec = new Throwable(title + "\n" + stackTrace);
        // When the crash module has not been initialized, the report is dropped.
        if (CrashModule.getInstance().hasInitialized()) {
            CrashReport.postCatchedException(ec);
        }
    }
}
