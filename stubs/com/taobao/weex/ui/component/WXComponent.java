// Stand-in for the Weex SDK: a native component: lazy host view, and property updates through @WXComponentProp setters.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import java.lang.reflect.*;
import java.util.*;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private final WXDomObject mDomObject;
    private final WXVContainer mParent;
    private T mHost;

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        mInstance = instance;
        mDomObject = dom;
        mParent = parent;
    }

    public WXSDKInstance getInstance() { return mInstance; }
    public WXDomObject getDomObject() { return mDomObject; }

    public T getHostView() {
        if (mHost == null) mHost = initComponentHostView(mInstance.getContext());
        return mHost;
    }

    protected abstract T initComponentHostView(Context context);

    /** Puts the values into the node's attributes, then calls each property's setter. */
    public void updateProperties(Map<String, Object> props) {
        if (props == null) return;
        if (mDomObject != null) mDomObject.getAttrs().putAll(props);
        for (Map.Entry<String, Object> e : props.entrySet()) {
            Method setter = findSetter(e.getKey());
            if (setter == null) continue;
            Object v = e.getValue();
            Class<?> raw = setter.getParameterTypes()[0];
            if (v != null && !raw.isInstance(v)) {
                v = TypeUtils.cast(v, setter.getGenericParameterTypes()[0], ParserConfig.getGlobalInstance());
            }
            try {
                setter.setAccessible(true);
                setter.invoke(this, v);
            } catch (InvocationTargetException ex) {
                Throwable t = ex.getCause();
                if (t instanceof RuntimeException) throw (RuntimeException) t;
                if (t instanceof Error) throw (Error) t;
                throw new RuntimeException(t);
            } catch (IllegalAccessException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    private Method findSetter(String name) {
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                WXComponentProp p = m.getAnnotation(WXComponentProp.class);
                if (p != null && p.name().equals(name) && m.getParameterTypes().length == 1) return m;
            }
        }
        return null;
    }
}
