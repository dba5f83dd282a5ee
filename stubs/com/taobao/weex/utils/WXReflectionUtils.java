// Stand-in for the Weex SDK: the argument conversion and call unwrapping its reflective calls share.
package com.taobao.weex.utils;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;

public class WXReflectionUtils {
    /** The value as the parameter type: kept when it already fits, else cast by fastjson. */
    public static Object parseArgument(Object value, Class<?> raw, Type generic) {
        if (value == null || raw.isInstance(value)) return value;
        return TypeUtils.cast(value, generic, ParserConfig.getGlobalInstance());
    }

    /** What the called code threw, unchecked: the caller throws the result. */
    public static RuntimeException unwrap(InvocationTargetException e) {
        Throwable t = e.getCause();
        if (t instanceof Error) throw (Error) t;
        return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }
}
