// Stand-in for the Weex SDK: a native component: lazy host view, and property updates through @WXComponentProp setters.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.utils.WXReflectionUtils;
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

    /**
     * The view is built on the first call here, while Weex's getHostView returns null until the
     * component's view has been created.
     */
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
            Object v = WXReflectionUtils.parseArgument(e.getValue(), setter.getParameterTypes()[0],
                    setter.getGenericParameterTypes()[0]);
            try {
                setter.setAccessible(true);
                setter.invoke(this, v);
            } catch (InvocationTargetException ex) {
                throw WXReflectionUtils.unwrap(ex);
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
