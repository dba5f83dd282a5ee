// Stand-in for the farwolf framework's module annotation: names the Weex module a class provides.
package com.farwolf.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WeexModule {
    String name();
}
