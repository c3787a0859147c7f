/*
 * Holds the text views of one property bill layout and fills them from a PropertyBillBean. The
 * constructor stores the holder as the view's tag, so a caller can fetch it back from the view. It
 * also loads the date format and the settlement type labels once and looks up every text view.
 * After that, bindBill can be called repeatedly to show different bills in the same views.
 */
package com.dorsario.lock.community.property;

import android.view.View;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;

import com.dorsario.lock.community.property.bean.PropertyBillBean;
import com.dorsario.tjjrj.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PropertyBillHolder {
    private TextView billNoView;
    private TextView mCompanyName;
    private TextView houseAddressView;
    private TextView houseNameView;
    private TextView billMethodView;
    private TextView houseAreaView;
    private TextView unitPriceView;
    private View mView;
    private TextView billDateView;

    private TextView mAmount;
    private TextView areaFeeView;
    private TextView propertyFeeView;
    private TextView lateFeeView;
    private TextView pollFeeView;
    private TextView otherFeeView;
    private SimpleDateFormat dateFormat = null;
    /**
     * Indexed directly by the bean's settlementType, so every value it can carry needs an entry in
     * the settlement_type array; an out-of-range value throws.
     */
    private String[] settlementTypes;
    public PropertyBillHolder(View view) {
        view.setTag(this);
        mView = view;
        // Fetched once per holder and reused for every bind.
        dateFormat = DateUtils.getDateFormat();
        settlementTypes = view.getResources().getStringArray(R.array.settlement_type);

        billNoView = (TextView) view.findViewById(R.id.tv_bill_no);
        mCompanyName = (TextView) view.findViewById(R.id.tv_company_name);
        houseAddressView = (TextView) view.findViewById(R.id.tv_house_address);
        houseNameView  = (TextView) view.findViewById(R.id.tv_house_name);
        billMethodView  = (TextView) view.findViewById(R.id.tv_bill_method);
        houseAreaView  = (TextView) view.findViewById(R.id.tv_house_area);
        unitPriceView = (TextView) view.findViewById(R.id.tv_unit_price);
        billDateView = (TextView) view.findViewById(R.id.tv_bill_date);

        mAmount = (TextView) view.findViewById(R.id.tv_amount);
        areaFeeView = (TextView) view.findViewById(R.id.tv_area_fee);
        propertyFeeView = (TextView) view.findViewById(R.id.tv_property_fee);
        lateFeeView = (TextView) view.findViewById(R.id.tv_late_fee);
        pollFeeView = (TextView) view.findViewById(R.id.tv_poll_fee);
        otherFeeView = (TextView) view.findViewById(R.id.tv_other_fee);
    }
    public void bindBill(PropertyBillBean propertyBill){
            billNoView.setText(propertyBill.billNo);
            mCompanyName.setText(propertyBill.propertyCompanyName);
            houseAddressView.setText(propertyBill.houseAddress);
            houseNameView.setText(propertyBill.houseHoldName);
            billMethodView.setText(settlementTypes[propertyBill.settlementType]);
            houseAreaView.setText(propertyBill.houseArea+mView.getResources().getString(R.string.square_metre));
            // Reads as 1, the area unit, the unit price, then the per-month unit, all run together
            // without spaces.
            unitPriceView.setText("1"+mView.getResources().getString(R.string.square_metre)+propertyBill.unitPrice+mView.getResources().getString(R.string.yuan_month));

            // Bean dates are in seconds and are multiplied by 1000 for Date's milliseconds, so
            // 86400 becomes 86400000. A monthly bill shows only its end date; yearly and all other
            // types show start~end in the same format.
            if (propertyBill.getType() == PropertyBillBean.SettlementType.MONTH) {
                billDateView.setText(dateFormat.format(new Date(propertyBill.endDate * 1000l)));
            } else if (propertyBill.getType() == PropertyBillBean.SettlementType.YEAR){
                billDateView.setText(dateFormat.format(new Date(propertyBill.startDate * 1000l)) + "~" + dateFormat.format(new Date(propertyBill.endDate * 1000l)));
            } else {
                billDateView.setText(dateFormat.format(new Date(propertyBill.startDate * 1000l)) + "~" + dateFormat.format(new Date(propertyBill.endDate * 1000l)));
            }
            // Amounts show exactly two decimals with no currency sign, so 12.5 shows as 12.50.
            mAmount.setText(String.format("%.02f", propertyBill.amount));

            areaFeeView.setText(String.format("%.02f", propertyBill.areaFee));
            propertyFeeView.setText(String.format("%.02f", propertyBill.propertyFee));
            lateFeeView.setText(String.format("%.02f", propertyBill.lateFee));
            pollFeeView.setText(String.format("%.02f", propertyBill.poolFee));
            otherFeeView.setText(String.format("%.02f", propertyBill.otherFee));
    }
}
