// Stand-in for the Weex SDK: the image component; its src goes to the image loader adapter.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageSharpen;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.dom.WXDomObject;

public class WXImage extends WXComponent<ImageView> {
    public WXImage(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
    }

    @Override
    protected ImageView initComponentHostView(Context context) { return new ImageView(context); }

    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        if (src == null) return;
        WXAttr attrs = getDomObject().getAttrs();
        // placeHolder is never set, so the adapter gets no placeholder; Weex fills it from the
        // node's placeholder attribute.
        WXImageStrategy strategy = new WXImageStrategy();
        strategy.isClipping = true;
        strategy.isSharpen = attrs.getImageSharpen() == WXImageSharpen.SHARPEN;
        String url = getInstance().rewriteUri(Uri.parse(src), "image").toString();
        IWXImgLoaderAdapter adapter = getInstance().getImgLoaderAdapter();
        if (adapter != null) adapter.setImage(url, getHostView(), attrs.getImageQuality(), strategy);
    }
}
