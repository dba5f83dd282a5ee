// Stand-in for the Weex SDK: the input base the app's input component extends.
package com.taobao.weex.ui.component;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

public abstract class AbstractEditComponentFix extends AbstractEditComponent {
    public AbstractEditComponentFix(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }
}
