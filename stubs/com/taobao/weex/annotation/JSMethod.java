// Stand-in for the Weex SDK: marks a module method callable from JS.
package com.taobao.weex.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    boolean uiThread() default true;
    String alias() default "_";
}
