/*
 * Shows one coupon, passed in the arguments as a Parcelable, using the coupon item layout. The
 * layout's arrow is hidden and its QR code panel shown. onViewCreated binds the views and sets up
 * the line height and date format. onActivityCreated then fills in amount, name, validity range
 * and description, queues a runnable to size the description once laid out, and renders the QR
 * code with a logo, falling back to a default image on error.
 */
package com.dorsario.lock.community.coupon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;

import app.ui.helper.DensityUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.qrcode.QrCodeEncoder;
import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.tjjrj.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CouponDetailFragment extends BaseFragment {
    /**
     * Read from the "extra_data" argument in onActivityCreated; CouponDescriptionLayoutRunnable
     * reads it too.
     */
    CouponBean couponBean;
    private Context context;
    private TextView amountView;
    private TextView nameView;
    private TextView validTimeView;
    /**
     * Package-private because CouponDescriptionLayoutRunnable resizes it.
     */
    TextView descriptionView;
    /**
     * 20dp in pixels, set in onViewCreated; the runnable multiplies it by the line count.
     */
    int lineHeight;
    private ImageView qrcodeView;
    private SimpleDateFormat dateFormat;
    /**
     * Line count of the description, reset to 0 here and filled in by the runnable after layout.
     */
    int count;
    private View rootView;

    public CouponDetailFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The key must match the one show() uses when building the arguments.
        this.couponBean  = (CouponBean)this.getArguments().getParcelable("extra_data");
        this.count = 0;
        this.descriptionView.setText(this.couponBean.description);

        // Posted instead of run inline because getLineCount returns 0 until the TextView has been
        // laid out.
        this.descriptionView.post(new CouponDescriptionLayoutRunnable(this));
        // Two decimals, so an amount of 12.5 shows as "12.50".
        this.amountView.setText(String.format("%.02f", this.couponBean.amount));
        this.nameView.setText(this.getString(R.string.yuan) + couponBean.name);
        // startTime and endTime are multiplied by 1000 because Date expects milliseconds; a value
        // of 1 becomes 1000 ms after the epoch.
        this.validTimeView.setText(String.format(this.getString(R.string.visitor_time_label) + "%s" + this.getString(R.string.in) + "%s", this.dateFormat.format(new Date(this.couponBean.startTime * 1000L)), this.dateFormat.format(new Date(this.couponBean.endTime * 1000L))));
        // The first lambda builds a 125dp square QR code with the logo drawn in. The second shows
        // it, and the third shows the default image if building fails.
        this.executeUITask(() -> {
            Bitmap logo = BitmapFactory.decodeResource(CouponDetailFragment.this.getResources(), R.drawable.qrcode_logo_icon);
            return QrCodeEncoder.createQrCode(CouponDetailFragment.this.couponBean.qrcodeContent, DensityUtil.dip2px(CouponDetailFragment.this.getActivity(), 125.0F), DensityUtil.dip2px(CouponDetailFragment.this.getActivity(), 125.0F), logo);
        }, bitmap -> CouponDetailFragment.this.qrcodeView.setImageBitmap(bitmap), e -> CouponDetailFragment.this.qrcodeView.setImageResource(R.drawable.default_terminus_qrcode));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout parameters are not applied from a
        // container.
        return inflater.inflate(R.layout.item_coupon, null);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // 10dp padding on the left, top and right, none at the bottom.
        int padding = DensityUtil.dip2px(this.getActivity(), 10.0F);
        rootView.setPadding(padding, padding, padding, 0);
        // Stored before the lookups below, since the private findViewById searches within
        // rootView.
        this.rootView = rootView;
        this.amountView = this.findViewById(R.id.tv_amount);
        this.nameView = this.findViewById(R.id.tv_name);
        this.validTimeView = this.findViewById(R.id.tv_valid_time);
        this.descriptionView = this.findViewById(R.id.tv_desc);
        ((View) this.findViewById(R.id.iv_arrow)).setVisibility(View.GONE);
        this.context = this.getActivity();
        // Set here because onViewCreated runs before onActivityCreated and the queued runnable.
        this.lineHeight = DensityUtil.dip2px(this.context, 20.0F);
        this.dateFormat = DateUtils.getDateFormat();
        ((View) this.findViewById(R.id.qrcode_detail_layout)).setVisibility(View.VISIBLE);
        this.qrcodeView = this.findViewById(R.id.qrcodeDetailImg);
    }

    /**
     * Starts the detail screen for a result under requestCode, titled with the QR code menu
     * string, passing the bean under "extra_data".
     */
    public static void show(ValidCouponListFragment fragment, CouponBean bean, int requestCode) {
        Bundle args = new Bundle();
        args.putParcelable("extra_data", bean);
        fragment.startActivityForResult(TitleBarFragmentActivity.createIntent(fragment.getActivity(), fragment.getString(R.string.key_menu_qrcode), args, CouponDetailFragment.class), requestCode);
    }

    /**
     * Unchecked cast to whatever type the caller assigns; a mismatched view type fails with
     * ClassCastException at the call site.
     */
    private <T> T findViewById(int id) {
        return (T) this.rootView.findViewById(id);
    }
}
