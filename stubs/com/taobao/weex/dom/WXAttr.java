// Stand-in for the Weex SDK: a node's attributes ("sharpen", "quality").
package com.taobao.weex.dom;

import com.taobao.weex.common.WXImageSharpen;
import java.util.*;

public class WXAttr extends HashMap<String, Object> {
    public WXImageSharpen getImageSharpen() {
        return "sharpen".equalsIgnoreCase(String.valueOf(get("sharpen"))) ? WXImageSharpen.SHARPEN : WXImageSharpen.UNSHARPEN;
    }

    public WXImageQuality getImageQuality() {
        Object q = get("quality");
        for (WXImageQuality v : WXImageQuality.values()) {
            if (v.name().equalsIgnoreCase(String.valueOf(q))) return v;
        }
        return WXImageQuality.AUTO;
    }
}
