// Stand-in for the Weex SDK: error of registration.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) { super(message); }
}
