/*
 * Shows the order menu and sends each row tap to the screen or web page for that order type. start
 * opens the fragment inside a TitleBarFragmentActivity under the my-order title. onViewCreated
 * wires the five rows to onClick, which dispatches by view id. For the domestic row, onClick
 * builds a URL from CookieHelper.apiBaseUrl, and openDomesticService picks a path based on how
 * long ago the stored cookie time was.
 */
package com.dorsario.lock.user.myorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.community.life.LifeOrderHistoryFragment;
import com.dorsario.lock.community.pay.TelOrderHistoryFragment;
import com.dorsario.lock.community.property.PropertyBillRecordFragment;
import com.dorsario.lock.lanyuan.order.fragment.SpaceLeaseFragment;
import com.dorsario.lock.util2.CookieHelper;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.tjjrj.R;

public class MyOrderFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Needs a Context that can start an activity; the intent from createIntent names this fragment
     * class and the my-order title string.
     */
    public static void start(Context context) {
        Intent intent = TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.my_order_title), null,
                MyOrderFragment.class);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View v = View.inflate(getContext(), R.layout.title_bar_txt_right_tip, null);
        TextView tv = (TextView) v.findViewById(R.id.title_bar_tv);
        tv.setText(R.string.key_manage);
        initViews(view);

    }


    /**
     * Registers this fragment as the click listener for each order row, so every one of these ids
     * must exist in fragment_my_order.
     */
    private void initViews(View v) {
        v.findViewById(R.id.rl_my_consumption).setOnClickListener(this);
        v.findViewById(R.id.rl_my_phonepay).setOnClickListener(this);
        v.findViewById(R.id.rl_my_Property_fee).setOnClickListener(this);
        v.findViewById(R.id.rl_my_domestic).setOnClickListener(this);
        v.findViewById(R.id.rl_space_lease).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each row case opens another screen through that class's own static launcher with the
        // current Context; the left_title_bar case finishes the host activity.
        switch (view.getId()) {
            case R.id.left_title_bar:
                this.getActivity().finish();
                break;
            case R.id.rl_my_consumption:
                LifeOrderHistoryFragment.start(this.getContext());
                break;
            case R.id.rl_my_phonepay:
                TelOrderHistoryFragment.start(this.getContext());
                break;
            case R.id.rl_my_Property_fee: {
                PropertyBillRecordFragment.launch(getContext());
                break;
            }
            case R.id.rl_my_domestic: {
                // The path is appended to apiBaseUrl as it is, with no separator added.
                final String url = CookieHelper.apiBaseUrl.concat("lightkeeper/schedule2.html");
                openDomesticService(url);
                break;
            }
            case R.id.rl_space_lease: {
                SpaceLeaseFragment.launch(getContext());
                break;
            }
        }
    }

    private void openDomesticService(final String url){
        // Compares the elapsed milliseconds with one day, computed in long arithmetic as 3600L ×
        // 24 × 1000 = 86,400,000. A stored time 25 hours ago gives 90,000,000 > 86,400,000, which
        // passes the current time and URL to recordOpenTime. A more recent time opens the page at
        // once in WebViewFragment.
        long now = System.currentTimeMillis();
        long dt = now - AppPreferences.getRecentlyCookieTime(getContext());
        if(dt > 3600L * 24 * 1000){
            recordOpenTime(now, url);
        }else {
            openWebPage(url);
        }
    }

    private void recordOpenTime(final long t, final String url){

    }

    private void openWebPage(String url){
        WebViewFragment.start(url, getContext());
    }
}
