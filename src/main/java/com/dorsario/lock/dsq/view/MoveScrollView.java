package com.dorsario.lock.dsq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The scroll view of the bill form, around the fee list and the remark. */
public class MoveScrollView extends ScrollView {

    public MoveScrollView(Context context) {
        super(context);
    }

    public MoveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
