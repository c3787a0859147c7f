/*
 * Fills a full-width coupon dialog from a CouponBean once, in the constructor: the amount with a
 * currency suffix, a description built from string resources around the amount and the bean's
 * name, and an expiry line. endTime is read as seconds and multiplied by 1000L, a long, to give
 * the milliseconds Date expects. The OK button dismisses the dialog.
 */
package com.dorsario.lock.community.property;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;

import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.tjjrj.R;

import java.util.Date;

public class CouponDialog extends Dialog {

    private final Button okButton;
    private final Button cancelButton;
    private boolean shown = false;

    public CouponDialog(Context context, CouponBean bean) {
        super(context, R.style.MyWidget_CustomDialog);
        setContentView(R.layout.dialog_pay_success_coupon);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        ((TextView)findViewById(R.id.tv_amount)).setText(bean.amount + getContext().getString(R.string.vouchers_yuan));

        // The my_voucher text is removed from the name wherever it occurs, and the "%s" format
        // returns the joined string unchanged.
        String desc = String.format("%s", getContext().getString(R.string.should) + bean.amount + getContext().getString(R.string.red_envelope_property_charges) +
                bean.name.replace(getContext().getString(R.string.my_voucher),""));

        ((TextView)findViewById(R.id.tv_coupons_desc)).setText(desc);
        ((TextView)findViewById(R.id.tv_valid_time))
                .setText(
                        DateUtils.getTimeFormat().format(new Date(bean.endTime * 1000L))
                                + getContext().getString(R.string.term_of_validity_time));

        okButton.setOnClickListener(v -> dismiss());
    }

}
