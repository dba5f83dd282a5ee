// Stand-in for the Weex SDK: base of input components; keeps the text before a change and the current value.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.view.WXEditText;

public abstract class AbstractEditComponent extends WXComponent<WXEditText> {
    private String mBeforeText = "";
    private String mLastValue = "";
    private boolean mWatching;

    public AbstractEditComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent);
    }

    @Override
    protected WXEditText initComponentHostView(Context context) { return new WXEditText(context); }

    /**
     * This watcher only stores the text before and after each change; Weex's edit component also
     * sends input and change events to JS, which this stub never fires.
     */
    @Override
    public WXEditText getHostView() {
        WXEditText v = super.getHostView();
        if (v != null && !mWatching) {
            mWatching = true;
            v.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { mBeforeText = s.toString(); }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) { mLastValue = s.toString(); }
            });
        }
        return v;
    }
}
