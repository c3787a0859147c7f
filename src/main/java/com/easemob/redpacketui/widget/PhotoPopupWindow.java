/*
 * Builds a full-width popup menu of three text rows for taking a photo, picking one from the
 * album, or cancelling. The constructor stacks the rows from row() in a vertical white layout. All
 * three rows share the caller's click listener, which tells them apart by view id.
 */
package com.easemob.redpacketui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.strings.StringResourceIds;
import app.strings.ViewIds;

/**
 * Bottom menu of the ID-photo step: take a picture, pick one from the album, or cancel. The
 * listener gets the tapped row (ids tv_choose_camera, tv_choose_album, tv_choose_cancel).
 */
public class PhotoPopupWindow extends PopupWindow {

    public PhotoPopupWindow(Context context, android.view.View.OnClickListener listener) {
        super(context);
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        // The rows are added in this order, so they appear top to bottom in this order.
        menu.addView(row(context, ViewIds.tv_choose_camera, StringResourceIds.str_choose_camera, listener));
        menu.addView(row(context, ViewIds.tv_choose_album, StringResourceIds.str_choose_album, listener));
        menu.addView(row(context, ViewIds.tv_choose_cancel, StringResourceIds.btn_cancel, listener));
        setContentView(menu);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static TextView row(Context context, int id, int text, android.view.View.OnClickListener listener) {
        TextView row = new TextView(context);
        // The id is what the shared listener checks to know which row was tapped.
        row.setId(id);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        // Converts 14 dp to pixels, and the cast truncates. At density 1.5 this gives 21, and at
        // 2.625 it gives 36.75, so 36.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setOnClickListener(listener);
        return row;
    }
}
