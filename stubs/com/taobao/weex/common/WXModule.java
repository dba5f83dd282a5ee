// Stand-in for the Weex SDK: base of native modules; lifecycle hooks are empty.
package com.taobao.weex.common;

import android.content.Intent;
import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
    public void onActivityCreate() {}
    public void onActivityStart() {}
    public void onActivityPause() {}
    public void onActivityResume() {}
    public void onActivityStop() {}
    public void onActivityDestroy() {}
    public boolean onActivityBack() { return false; }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
}
