/*
 * Builds a choice dialog with a fluent API: builder must run first, since it creates the dialog
 * and the vertical layout that the other calls fill. The title row is inserted at the top, while
 * items are appended and numbered in the order added. Clicking an item closes the dialog before
 * calling its listener with that number.
 */
package com.alibaba.weex.amap.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A title over a list of choices; tapping one closes the dialog and reports its position, from 1. */
public class MapChooserDialog {

    public enum ButtonColor { Blue, Red }

    public interface ItemClickListener {
        void onItemClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout content;
    private int items;

    public MapChooserDialog(Context context) {
        this.context = context;
    }

    public MapChooserDialog builder() {
        dialog = new Dialog(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        dialog.setContentView(content);
        // Calling builder again drops the earlier dialog and restarts numbering at 1.
        items = 0;
        return this;
    }

    public MapChooserDialog setTitle(String title) {
        // Index 0 keeps the title above items added earlier.
        content.addView(row(title), 0);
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
        // Pre-increment makes the first item 1 and the second 2.
        final int which = ++items;
        TextView item = row(text);
        // Red picks the first color; Blue or a null color picks the second.
        item.setTextColor(color == ButtonColor.Red ? 0xfffd4a2e : 0xff037bff);
        item.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) listener.onItemClick(which);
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
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 40, 0, 40);
        return view;
    }
}
