/*
 * Checks a scanned QR code URL with the server and shows the result. launch stores the URL in the
 * arguments under "extra_data" and opens the fragment inside a TitleBarFragmentActivity.
 * onViewCreated binds the views, starts the loading animation and hides the coupon card;
 * onActivityCreated then picks a request by the URL's host. Both request callbacks stop the
 * loading image and set the status image and text, and a verified coupon also fills and reveals
 * the card through showCoupon. The lifecycle runs onViewCreated before onActivityCreated, which
 * binds the views before any callback can use them.
 */
package com.dorsario.lock.community.visitor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;
import app.ui.helper.DensityUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.bean.TaskException;
import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckQrcodeFragment extends BaseFragment{

    private ImageView statusImg,loadingImg;
    private TextView statusText, validTimeView, idView, amountView, nameView, descView;

    private LinearLayout couponLayout;
    private Animation loadingAnim;

    private String qrcodeUrl;
    private SimpleDateFormat dateFormat;

    /**
     * lineHeight is the pixel height of one description line; count is the number of line breaks
     * found by showCoupon.
     */
    private int lineHeight, count;

    private View line;

    private void verifyCoupon() {
        // The coupon code comes from the "code" query parameter of the scanned URL.
        String code = Uri.parse(qrcodeUrl).getQueryParameter("code");
        sendRequest(ApiClient.getInstance().getPaymentApi().checkCouponQr(code), couponBean -> {
            loadingImg.clearAnimation();
            loadingImg.setVisibility(View.INVISIBLE);
            statusImg.setImageResource(R.drawable.visitor_check_succ);
            statusText.setText(getString(R.string.coupon_use_success));

            couponLayout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            showCoupon(couponBean);

        }, throwable -> {
            // Each known status code selects its own message resource, and any other status falls
            // back to proof_error. The fail image and the stopped loading image are set for every
            // failure.
            int status = ((TaskException) throwable).status;
            if (status == -1) {
                statusText.setText(getString(R.string.qrcode_check_no_permission));
            }else if (status == -2) {
                statusText.setText(getString(R.string.coupon_late));
            }else if (status == -3) {
                statusText.setText(getString(R.string.coupon_used));
            }else if (status == -4) {
                statusText.setText(getString(R.string.system_error));
            }else if (status == -5) {
                statusText.setText(getString(R.string.two_code_error));
            }else {
                statusText.setText(getString(R.string.proof_error));
            }
            statusImg.setImageResource(R.drawable.visitor_check_fail);
            loadingImg.clearAnimation();
            loadingImg.setVisibility(View.INVISIBLE);
        });
    }

    private void verifyVisitorInvite() {
        // The value is read from the "Credential" query parameter; Uri matches parameter names
        // case-sensitively.
        String credential = Uri.parse(qrcodeUrl).getQueryParameter("Credential");
        sendRequest(ApiClient.getInstance().getMessageApi().verifyVisitor(credential), o -> {
            loadingImg.clearAnimation();
            loadingImg.setVisibility(View.INVISIBLE);
            statusImg.setImageResource(R.drawable.visitor_check_succ);
            // The success text is whatever toString of the returned object yields.
            statusText.setText(o.toString());
        }, throwable -> {
            // The visitor check uses its own status table. Here -1 and -2 show different messages
            // than for coupons, and -92 has a message of its own.
            int status = ((TaskException) throwable).status;
            if (status == -1) {
                statusText.setText(getString(R.string.qrcode_check_fail));
            }else if (status == -2) {
                statusText.setText(getString(R.string.qrcode_check_no_permission));
            }else if (status == -3) {
                statusText.setText(getString(R.string.qrcode_check_overdue));
            }else if (status == -92) {
                statusText.setText(getString(R.string.qrcode_check_unlogin));
            }else {
                statusText.setText(getString(R.string.proof_error));
            }
            statusImg.setImageResource(R.drawable.visitor_check_fail);
            loadingImg.clearAnimation();
            loadingImg.setVisibility(View.INVISIBLE);
        });
    }

    private void showCoupon(CouponBean couponBean) {
        count = 0;
        // Counts line breaks except in the last character, so a trailing newline adds no line:
        // "a\nb\nc" gives 2, and "a\n" gives 0.
        for (int i = 0; i < couponBean.description.length() - 1; i++){
            if('\n' == couponBean.description.charAt(i)){
                count++;
            }
        }
        descView.getLayoutParams().height = couponBean.expanded ? (int) (lineHeight * (count + 1.2)) : lineHeight;
        descView.requestLayout();

        // Formats to two decimal places, so an amount of 12.5 shows as 12.50.
        amountView.setText(String.format("%.02f", couponBean.amount));
        nameView.setText(getString(R.string.yuan) + couponBean.name);
        // Start and end times are seconds. Multiplying by 1000L makes the millisecond value a
        // long, so it cannot overflow even if the fields are int.
        validTimeView.setText(String.format(getString(R.string.visitor_time_label) + "%s" + getString(R.string.in) + "%s",
                dateFormat.format(new Date(couponBean.startTime * 1000L)), dateFormat.format(new Date(couponBean.endTime * 1000L))));
        descView.setText(couponBean.description);
        ViewGroup.LayoutParams layoutParams = descView.getLayoutParams();
        // The description box gets room for count + 1.2 lines. With 2 breaks and a 40-pixel line
        // this is (int)(40 * 3.2) = 128 pixels.
        layoutParams.height = (int) (lineHeight * (count + 1.2f));
        descView.setLayoutParams(layoutParams);

        idView.setText("ID:" + couponBean.id);
    }


    public static void launch(Context context, String qrcodeUrl) {
        Bundle b = new Bundle();
        b.putString("extra_data", qrcodeUrl);

        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R.string.scan), b, CheckQrcodeFragment.class);
        context.startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle b = getArguments();
        qrcodeUrl = b.getString("extra_data");

        // Only the hosts "visitor_invite" and "offline_coupon" are handled. For any other host no
        // request is made, and the loading animation keeps running with no status shown.
        String host = Uri.parse(qrcodeUrl).getHost();

        if (TextUtils.equals(host, "visitor_invite")){
            verifyVisitorInvite();
        }else if (TextUtils.equals(host, "offline_coupon")){
            verifyCoupon();
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout parameters on the layout's root element
        // are ignored.
        return inflater.inflate(R.layout.check_qrcode_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.one_key_loading);
        loadingAnim.setInterpolator(new LinearInterpolator());
        // The loaded animation is set to linear timing and a one-second cycle, so it runs at a
        // constant speed.
        loadingAnim.setDuration(1000);
        statusImg = (ImageView) view.findViewById(R.id.sendStatusImg);
        loadingImg = (ImageView) view.findViewById(R.id.loadingImg);
        statusText = (TextView) view.findViewById(R.id.sendStatusTv);
        loadingImg.startAnimation(loadingAnim);

        couponLayout = (LinearLayout) view.findViewById(R.id.coupon_layout);

        amountView = (TextView) couponLayout.findViewById(R.id.tv_amount);
        nameView = (TextView) couponLayout.findViewById(R.id.tv_name);
        validTimeView = (TextView) couponLayout.findViewById(R.id.tv_valid_time);
        descView = (TextView) couponLayout.findViewById(R.id.tv_desc);
        idView = (TextView) view.findViewById(R.id.tv_id);
        // lineHeight is DensityUtil.dip2px for 20, the unit that showCoupon uses to size the
        // description box.
        lineHeight = DensityUtil.dip2px(getActivity(), 20.0F);

        dateFormat = DateUtils.getDateFormat();

        line = view.findViewById(R.id.line);

        // The coupon card and separator stay hidden until a coupon check succeeds; visitor checks
        // never show them.
        couponLayout.setVisibility(View.GONE);
        line.setVisibility(View.GONE);

    }
}
