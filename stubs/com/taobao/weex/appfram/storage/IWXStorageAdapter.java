// Stand-in for the Weex SDK: key/value storage seen by JS.
package com.taobao.weex.appfram.storage;

import java.util.*;

public interface IWXStorageAdapter {
    void setItem(String key, String value, OnResultReceivedListener listener);
    void getItem(String key, OnResultReceivedListener listener);

    interface OnResultReceivedListener {
        void onReceived(Map<String, Object> data);
    }
}
