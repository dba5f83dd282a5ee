// Stand-in for the Weex SDK: how the image adapter should load one image.
package com.taobao.weex.common;

public class WXImageStrategy {
    public boolean isClipping;
    public boolean isSharpen;
    public String placeHolder;
}
