// Stand-in for the Weex SDK: render mode flag (ignored).
package com.taobao.weex.common;

public enum WXRenderStrategy { APPEND_ASYNC, APPEND_ONCE }
