package com.alibaba.weex.amap.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A list of choices under a title; tapping one closes the list and reports its 1-based position. */
public class MapChooserDialog {

    public enum ButtonColor {
        Blue(0xff037bff), Red(0xfffd4a2e);

        final int argb;

        ButtonColor(int argb) {
            this.argb = argb;
        }
    }

    public interface ItemClickListener {
        void onItemClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout content;
    private TextView title;
    private int itemCount;

    public MapChooserDialog(Context context) {
        this.context = context;
    }

    public MapChooserDialog builder() {
        dialog = new Dialog(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        title = row("");
        title.setVisibility(View.GONE);
        content.addView(title);
        dialog.setContentView(content);
        itemCount = 0;
        return this;
    }

    public MapChooserDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public MapChooserDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public MapChooserDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MapChooserDialog addSheetItem(String text, ButtonColor color, final ItemClickListener listener) {
        final int which = ++itemCount;
        TextView item = row(text);
        item.setTextColor((color == null ? ButtonColor.Blue : color).argb);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) listener.onItemClick(which);
            }
        });
        content.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public Dialog getDialog() {
        return dialog;
    }

    private TextView row(String text) {
        TextView view = new TextView(context);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }
}
