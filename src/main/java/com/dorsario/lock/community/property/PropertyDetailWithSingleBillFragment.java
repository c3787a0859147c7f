/*
 * Detail screen for one property bill, passed as a parcelable under "extra.key_bean". The bill is
 * bound to the fragment's layout through PropertyBillHolder, and its total is shown in a footer.
 * When a PropertyPlaceholder event arrives, for example after an order is cancelled, the screen
 * closes its activity.
 */
package com.dorsario.lock.community.property;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.property.bean.PropertyBillBean;
import com.dorsario.lock.community.property.misc.PropertyPlaceholder;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

public class PropertyDetailWithSingleBillFragment extends BaseFragment {

    public PropertyDetailWithSingleBillFragment() {
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_property_detail, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bill must be present in the intent; the footer below reads bill.amount directly.
        final PropertyBillBean bill = getActivity().getIntent().getParcelableExtra("extra.key_bean");
        new PropertyBillHolder(view).bindBill(bill);
        // The pay button wraps the bill in a one-item list and reports the click to the stats
        // tracker.
        view.findViewById(R.id.btn_property_pay).setOnClickListener(v -> {
            ArrayList<PropertyBillBean> bills = new ArrayList<>();
            bills.add(bill);
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickPropertyFee, TrackingLabels.GoPayDetail);
        });
        ((TextView) view.findViewById(R.id.tv_footer_amount)).setText(String.format("\uffe5%.02f", bill.amount));

        // Closes the activity when a PropertyPlaceholder event is received.
        subscribeEvent(PropertyPlaceholder.class, event -> getActivity().finish());
    }
}
