/*
 * Inflates and fills one coupon row. The constructor looks up the child views once and stores the
 * holder as the root view's tag, and bind copies a CouponBean into those views on every reuse.
 * Tapping the expand area animates the description height between one line and a height derived
 * from its line breaks while rotating the arrow. The expanded flag lives on the bean, so rebinding
 * a recycled row restores its state. bind must run before any click, because onClick reads the
 * count and couponBean that bind sets.
 */
package com.dorsario.lock.community.coupon;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;
import app.ui.helper.DensityUtil;

import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.tjjrj.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CouponItemHolder implements View.OnClickListener {
    private final Context context;
    private final View rootView;

    private TextView amountView;
    private TextView nameView;
    private TextView validTimeView;
    private TextView descView;
    private ImageView invalidIcon;
    private ImageView arrowView;
    private final int collapsedHeight;
    private CouponBean couponBean;
    /**
     * Number of newlines found by bind; both bind and onClick size the expanded description from
     * it.
     */
    private int count;
    private SimpleDateFormat dateFormat;
    /**
     * Fixed for each holder: false makes bind always show the invalid icon, and makes the
     * constructor pick the invalid header background.
     */
    private final boolean valid;

    public CouponItemHolder(Context context, ViewGroup parent, int res) {
        this(context, parent, res, true);
    }

    private <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    public void bind(CouponBean couponBean) {
        this.couponBean = couponBean;
        // count line breaks in the description to size the expanded state
        count = 0;
        // Stops before the last character, so a newline in final position is not counted; an empty
        // description skips the loop and leaves count at 0.
        for (int i = 0; i < couponBean.description.length() - 1; i++) {
            if ('\n' == couponBean.description.charAt(i)) {
                count++;
            }
        }

        final View expandView = findViewById(R.id.expand_view);
        if (count == 0) {
            expandView.setOnClickListener(null);
            expandView.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
        } else {
            expandView.setOnClickListener(this);
            expandView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.VISIBLE);
        }
        // A zero duration sets the rotation at once, so a reused row jumps straight to the bean's
        // state instead of animating toward it.
        arrowView.animate().rotation(couponBean.expanded ? 180 : 0).setDuration(0).start();
        // Expanded height is collapsedHeight times (count + 1.2); with collapsedHeight at 40 px
        // and two newlines that is 40 * 3.2 = 128 px.
        descView.getLayoutParams().height = couponBean.expanded ? (int) (collapsedHeight * (count + 1.2)) : collapsedHeight;
        descView.requestLayout();

        amountView.setText(String.format("%.02f", couponBean.amount));
        nameView.setText(context.getString(R.string.yuan) + couponBean.name);
        // Start and end times are in seconds and are multiplied by 1000 because Date takes
        // milliseconds.
        validTimeView.setText(String.format(context.getString(R.string.visitor_time_label) + "%s" + context.getString(R.string.in) + "%s",
                dateFormat.format(new Date(couponBean.startTime * 1000L)),
                dateFormat.format(new Date(couponBean.endTime * 1000L))));
        descView.setText(couponBean.description);
        if (TextUtils.isEmpty(couponBean.qrcodeContent)){
            ((View) findViewById(R.id.line)).setVisibility(View.GONE);
            ((View) findViewById(R.id.coupon_qrcode_layout)).setVisibility(View.GONE);
        } else {
            ((View) findViewById(R.id.line)).setVisibility(View.VISIBLE);
            ((View) findViewById(R.id.coupon_qrcode_layout)).setVisibility(View.VISIBLE);
        }

        invalidIcon.setVisibility(valid ? View.GONE : View.VISIBLE);
        ((View) findViewById(R.id.arrow_img)).setBackgroundResource(R.drawable.ic_arrow_right);
        ((View) findViewById(R.id.arrow_img)).setVisibility(View.VISIBLE);
        // arrow_img was restored just above, so a recycled row that last showed status 5 gets its
        // arrow back; any status other than 2, 3 or 5 keeps invalidRes at 0 and clears the icon
        // image.
        int invalidRes = 0;
        switch (couponBean.status) {
            case 2:
                // using
                invalidRes = R.drawable.ic_coupon_status_using;
                break;
            case 3:
                // consume
                invalidRes = R.drawable.ic_coupon_status_consume;
                break;
            case 5:
                // exprise
                ((View) findViewById(R.id.arrow_img)).setBackgroundResource(0);
                ((View) findViewById(R.id.arrow_img)).setVisibility(View.INVISIBLE);
                invalidRes = R.drawable.ic_coupon_status_exprise;
                break;
            default:
        }
        invalidIcon.setImageResource(invalidRes);
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.expand_view) {
            // Blocks repeat taps while animating; ExpandAnimationListener enables the view again
            // when the arrow rotation ends.
            view.setEnabled(false);

            ValueAnimator animator = new ValueAnimator();
            animator.setDuration(200);
            if (couponBean.expanded) {
                // Uses the same count + 1.2 factor as bind, so the animated end height matches the
                // height a later rebind sets.
                animator.setFloatValues(collapsedHeight * (count + 1.2f), collapsedHeight);
            } else {
                animator.setFloatValues(collapsedHeight, collapsedHeight * (count + 1.2f));
            }
            animator.addUpdateListener(animation -> {
                int height = ((Float) animation.getAnimatedValue()).intValue();
                descView.getLayoutParams().height = height;
                descView.requestLayout();
            });
            animator.start();
            arrowView.animate().rotation(arrowView.getRotation() + 180).setDuration(200)
                    .setListener(new ExpandAnimationListener(this, view))
                    .start();
            // Flipped only after the animations start, because the branch above reads the old
            // value to choose the direction.
            couponBean.expanded = !couponBean.expanded;
        }
    }

    public CouponItemHolder(Context context, ViewGroup parent, int res, boolean valid) {
        this.context = context;
        this.valid = valid;
        this.rootView = LayoutInflater.from(context).inflate(res, parent, false);
        // Storing the holder as the tag is what lets both adapters recover it from a recycled
        // convertView.
        this.rootView.setTag(this);
        amountView = findViewById(R.id.tv_amount);
        nameView = findViewById(R.id.tv_name);
        validTimeView = findViewById(R.id.tv_valid_time);
        descView = findViewById(R.id.tv_desc);
        invalidIcon = findViewById(R.id.iv_invalid_coupon);
        arrowView = findViewById(R.id.iv_arrow);
        collapsedHeight = DensityUtil.dip2px(context, 20);
        dateFormat = DateUtils.getDateFormat();

        ((View) findViewById(R.id.ll_header)).setBackgroundResource(valid ? R.drawable.ic_coupon_item_valid : R.drawable.ic_coupon_item_invalid);
    }
}
