// Stand-in for the farwolf framework's image loader that it hands Weex: loads with Picasso.
package com.farwolf.weex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.utils.WXLogUtils;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Loads one image at a time, in call order, off the main thread; the placeholder comes first. */
public class PicassoImageAdapter implements IWXImgLoaderAdapter {
    private final Picasso picasso;
    private final Executor loader = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public PicassoImageAdapter(Context context) {
        picasso = new Picasso.Builder(context).build();
    }

    @Override
    public void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        if (!TextUtils.isEmpty(strategy.placeHolder)) load(strategy.placeHolder, view);
        if (!TextUtils.isEmpty(url)) load(url, view);
    }

    private void load(String url, ImageView view) {
        loader.execute(() -> {
            try {
                Bitmap bitmap = picasso.load(url).get();
                main.post(() -> view.setImageBitmap(bitmap));
            } catch (IOException e) {
                WXLogUtils.e("image " + url, e);
            }
        });
    }
}
