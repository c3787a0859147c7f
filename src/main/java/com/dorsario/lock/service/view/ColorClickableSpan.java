/*
 * Makes a run of text tappable, drawing it in a colour looked up from a resource id and passing
 * each tap to an optional listener.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColorClickableSpan extends ClickableSpan {

    View.OnClickListener clickListener;
    private int colorRes;
    private Context context;

    public ColorClickableSpan(Context context, View.OnClickListener clickListener, int colorRes) {
        this.clickListener = clickListener;
        this.context = context;
        this.colorRes = colorRes;
    }

    @Override
    public void onClick(View widget) {
        // With no listener set, a tap does nothing.
        if (clickListener != null) {
            clickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {

        // Since super is not called, this colour and the removed underline replace ClickableSpan's
        // default link styling.
        ds.setColor(context.getResources().getColor(colorRes));
        ds.setUnderlineText(false);
    }
}
