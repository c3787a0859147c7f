/*
 * A text view that reads a theme colour, a grey text colour and two drawables from
 * StyleableAttrs.SettingView, and logs each call that sets its selected state.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.tencent.mm.opensdk.utils.Log;
import com.dorsario.lock.StyleableAttrs;
import com.dorsario.tjjrj.R;

public class MeetingButton extends AppCompatTextView {
    private int themeColor;
    private int grayTextColor;
    private String TAG = MeetingButton.class.getSimpleName();

    private Drawable startDrawable;
    private Drawable endDrawable;


    public MeetingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this two-argument constructor reads attributes; the other constructors leave the
        // colours at 0 and the drawables null.
        TypedArray ta = context.obtainStyledAttributes(attrs,StyleableAttrs.SettingView);
        themeColor = ta.getColor(3, context.getResources().getColor(R.color.meeting_theme_color));
        grayTextColor = ta.getColor(1, context.getResources().getColor(R.color.meeting_text_gray));
        startDrawable = ta.getDrawable(2);
        endDrawable = ta.getDrawable(0);
        ta.recycle();
        init(context);
    }

    public MeetingButton(Context context) {
        super(context);
    }

    public MeetingButton(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
    }

    @Override
     public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Runs after super so the state is already applied; it logs at error level on every call,
        // even when the value is unchanged.
        Log.e(TAG, "selected=" + selected);
    }

    private void init(Context context) {
    }
}
