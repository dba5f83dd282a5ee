/*
 * Weex text input component with an added reset property. Setting reset empties the host edit text
 * and moves the cursor to 0. It then blanks two cached-text fields in the grandparent class by
 * reflection, so later change tracking starts from an empty value instead of the old text.
 */
package com.cyvivan.electrombile.Weex.Component;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.AbstractEditComponentFix;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXEditText;

import java.lang.reflect.Field;

public class WXCInput extends AbstractEditComponentFix {
    public WXCInput(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    /**
     * Any value of reset triggers the clear; the argument itself is never read.
     */
    @WXComponentProp(name = "reset")
    public void setReset(String reset) {
        WXEditText editText = getHostView();
        if (editText != null) {
            editText.setText("");
            editText.setSelection(0);
            try {
                // clear the cached text state kept in the edit component base class
                Class<?> clazz = getClass().getSuperclass().getSuperclass();
                // Both lookups run before either set, so if one field is missing the exception is
                // printed and neither cached value changes; the lookup starts from the runtime
                // class's grandparent.
                Field beforeField = clazz.getDeclaredField("mBeforeText");
                Field lastField = clazz.getDeclaredField("mLastValue");
                beforeField.setAccessible(true);
                lastField.setAccessible(true);
                beforeField.set(this, "");
                lastField.set(this, "");

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
            }
        }
    }
}
