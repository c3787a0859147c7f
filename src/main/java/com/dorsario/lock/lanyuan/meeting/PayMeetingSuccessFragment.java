/*
 * Shows the payment result for a booking: the amount paid, a button to the order detail, and
 * title-bar buttons that leave the flow. startForResult packs the type, amount, product id and
 * order flag into the argument bundle under the keys that onViewCreated reads back. It then opens
 * the fragment in a TitleBarFragmentActivity. Back, by key or by the left button, goes to
 * MainActivity instead of the previous screen.
 */
package com.dorsario.lock.lanyuan.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.lanyuan.ColligateFragment;
import com.dorsario.lock.lanyuan.order.fragment.OrderViewFragment;
import com.dorsario.lock.lanyuan.order.fragment.SpaceLeaseFragment;
import com.dorsario.tjjrj.R;

public class PayMeetingSuccessFragment extends BaseFragment implements BackPressHandler {
    public static void startForResult(BaseFragment fragment, double amount, int requestCode, String productId, int type, boolean isOrder) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra.type", type);
        bundle.putDouble("extra.amount", amount);
        bundle.putString("extra.product.id", productId);
        bundle.putBoolean("extra.is.order", isOrder);
        Intent intent = TitleBarFragmentActivity.createIntent(fragment.getContext(), fragment.getString(R.string.pay_result), bundle, PayMeetingSuccessFragment.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean handleBackPress() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        // If MainActivity is already in the task, CLEAR_TOP finishes the activities above it.
        // Returning true marks the back press as consumed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_meeting_success, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int type = getArguments().getInt("extra.type");
        boolean isOrder = getArguments().getBoolean("extra.is.order");
        String productId = getArguments().getString("extra.product.id");
        getTitleBar().setLeftButton("返回首页", v -> handleBackPress());
        getTitleBar().setRightButton(R.string.btn_complete, v -> {
            // Order payments go to the space lease list and close this screen. Otherwise type 2
            // opens the meeting room list, and any other type opens ColligateFragment with the
            // type as a string argument; in both of these cases this activity stays open.
            if(isOrder){
                SpaceLeaseFragment.launch(getContext());
                getActivity().finish();
            }else {
                if (type == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "" + type);
                    ContainMeetingListFragment.start(getContext(), null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "" + type);
                    ColligateFragment.start(getContext(), bundle);
                }
            }

        });
        ((TextView)view.findViewById(R.id.tv_amount)).setText(String.format("%.02f" + getString(R.string.yuan), getArguments().getDouble("extra.amount")));
        // The detail button opens the order view for the product id passed to startForResult.
        Button detailButton = (Button) view.findViewById(R.id.btn_detail);
        detailButton.setOnClickListener(v -> {
            OrderViewFragment.launch(getContext(),productId);
        });
    }
}
