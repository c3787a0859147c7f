package com.dorsario.component.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's standard button; its look comes from the layout's style.
 */
public class CommonButton extends Button {

    public CommonButton(Context context) {
        super(context);
    }

    public CommonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
