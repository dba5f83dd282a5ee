/*
 * Extends the Weex image component so a placeholder attribute is shown while the real image loads.
 * setSrc reads the attribute under either spelling, placeholder or placeHolder. It hands the
 * placeholder to the image loader adapter with an empty URL, then lets the base class load src as
 * usual.
 */
package com.cyvivan.electrombile.Weex.Component;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageSharpen;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXImage;
import com.taobao.weex.ui.component.WXVContainer;

public class WXCImage extends WXImage {

    public WXCImage(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
    }

    @Override
    protected ImageView initComponentHostView(Context context) {
        return super.initComponentHostView(context);
    }

    @Override
    public void setSrc(String src) {

        String placeHolder = null;
        // The lowercase key is checked first, so it wins when both spellings are set.
        if(getDomObject().getAttrs().containsKey("placeholder")) {
            placeHolder = (String) getDomObject().getAttrs().get("placeholder");
        }
        else if(getDomObject().getAttrs().containsKey("placeHolder")) {
            placeHolder = (String) getDomObject().getAttrs().get("placeHolder");
        }
        // With no placeholder, or an empty one, only the base setSrc below runs.
        if(!TextUtils.isEmpty(placeHolder)) {
            WXImageStrategy imageStrategy = new WXImageStrategy();
            imageStrategy.isClipping = true;
            imageStrategy.isSharpen = getDomObject().getAttrs().getImageSharpen() == WXImageSharpen.SHARPEN;
            // The placeholder goes through the instance's URI rewriting for the image type before
            // it reaches the loader.
            imageStrategy.placeHolder = getInstance().rewriteUri(Uri.parse(placeHolder), "image").toString();

            IWXImgLoaderAdapter imgLoaderAdapter = getInstance().getImgLoaderAdapter();
            if (imgLoaderAdapter != null) {
                // An empty URL means this call carries only the placeholder strategy; the real
                // source is requested by super.setSrc afterwards.
                imgLoaderAdapter.setImage("", getHostView(), getDomObject().getAttrs().getImageQuality(), imageStrategy);
            }
        }

        super.setSrc(src);
    }


}
