// Stand-in for the Weex SDK: marks a component setter for a property name.
package com.taobao.weex.ui.component;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WXComponentProp {
    String name();
}
