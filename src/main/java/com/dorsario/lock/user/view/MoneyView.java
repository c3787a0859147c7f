/*
 * A TextView that shows an amount followed by a fixed suffix string and resizes itself into a
 * square whose side grows with the amount's length.
 */
package com.dorsario.lock.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.tjjrj.R;

public class MoneyView extends TextView {
    private Context mContext;

    public MoneyView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public MoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public void setMoneyText(CharSequence text) {
        this.setText(text);
        // append keeps the amount just set and adds the suffix after it.
        this.append(mContext.getString(R.string.my_canuse_amount));
        adjustSize(text);
    }

    private void adjustSize(CharSequence text) {
        int changeSize = getResources().getDimensionPixelSize(R.dimen.diameter_135);
        // Requires the view to already have layout params, so it must be placed in a layout before
        // setMoneyText is called.
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Only the amount's length counts, not the suffix. Six characters or fewer keep the base
        // diameter_135 size; longer text scales it by (length + 4) / 10, so 8 characters gives 1.2
        // times the base.
        if (text.length() > 6) {
            changeSize = (int) (changeSize * ((text.length() + 4) / 10.0f));
        }
        lp.width = lp.height = changeSize;
        setLayoutParams(lp);
    }
}
