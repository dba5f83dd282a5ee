// Stand-in for the Weex SDK: the host view of input components.
package com.taobao.weex.ui.view;

import android.content.Context;
import android.widget.EditText;

public class WXEditText extends EditText {
    public WXEditText(Context context) { super(context); }
}
