// Stand-in for the Weex SDK: builds the component registered for a node's type.
package com.taobao.weex.ui.component;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.utils.WXReflectionUtils;
import java.lang.reflect.*;

public class WXComponentFactory {
    public static WXComponent newInstance(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        Class<? extends WXComponent> c = dom == null ? null : WXSDKEngine.getComponentClass(dom.getType());
        if (c == null) return null;
        try {
            try {
                return c.getConstructor(WXSDKInstance.class, WXDomObject.class, WXVContainer.class, boolean.class)
                        .newInstance(instance, dom, parent, false);
            } catch (NoSuchMethodException e) {
                return c.getConstructor(WXSDKInstance.class, WXDomObject.class, WXVContainer.class)
                        .newInstance(instance, dom, parent);
            }
        } catch (InvocationTargetException e) {
            throw WXReflectionUtils.unwrap(e);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
