// Stand-in for the Weex SDK: a node's type and attributes.
package com.taobao.weex.dom;

import java.util.*;

public class WXDomObject {
    private final String type;
    private final WXAttr attrs = new WXAttr();

    public WXDomObject(String type, Map<String, Object> attrs) {
        this.type = type;
        if (attrs != null) this.attrs.putAll(attrs);
    }

    public String getType() { return type; }
    public WXAttr getAttrs() { return attrs; }
}
