// Stand-in for the Weex SDK: image sharpen option.
package com.taobao.weex.common;

public enum WXImageSharpen { UNSHARPEN, SHARPEN }
