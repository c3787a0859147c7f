/*
 * Lists door-open logs fetched from the server for a person in the user's care list.
 * startCareTaList passes a CareListBean in the arguments, and onViewCreated takes its phone
 * number, or an empty string when it is absent. requestPage sends that phone with the keyword to
 * getCustodianOpenLogs, handing results to onDataLoaded and failures to handleLoadError. The
 * adapter hides each row's nickname when a bean was given, and otherwise shows it with a fallback
 * text.
 */
package com.dorsario.lock.message;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.community.care.bean.CareListBean;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.message.bean.CareTaBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

/**
 * 关怀他的开门记录fragment
 */
public class CareTaMessageListFragment extends PullToRefreshListFragment<CareTaBean> {

    //定义一个bean
    private CareListBean careListBean;
    //phone号码作为参数
    private String phone;

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new CareTaAdapter(getContext());
    }

    @Override
    protected void requestRefreshData(int page) {
        requestPage(null, 0, page);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText("没有通行记录");

        getListView().setDivider(null);

        // The bean is read under the key startCareTaList writes. careListBean stays null when none
        // was passed, which also decides how the adapter lays out each row.
        careListBean = getArguments().getParcelable("careListBean");
        if (careListBean != null) {
            phone = careListBean.cPhone;
        } else {
            phone = "";
        }
        
    }


    @Override
    protected void requestPage(String keyword, int pageSize, int page) {
        // Page and pageSize are not sent, so only the phone and keyword reach the server.
        sendRequest(ApiClient.getInstance().getManageBillApi().getCustodianOpenLogs(phone,keyword), this::onDataLoaded, this::handleLoadError);

    }

    /**
     * 开启他人通行记录界面，需传递彼此电话以获取他人关怀记录
     */
    public static void startCareTaList(Context context,String title,CareListBean careListBean) {
        Bundle args = new Bundle();
        // This key must match the one read in onViewCreated.
        args.putParcelable("careListBean",careListBean);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
             title, args, CareTaMessageListFragment.class));
    }

    private class CareTaAdapter extends ListAdapter<CareTaBean> {

        private LayoutInflater mInflater;

        public CareTaAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CareTaHolder careTaHolder;

            View view;
            // A new row inflates the layout and caches its views in a CareTaHolder, and a recycled
            // row reuses the holder from its tag.
            if (convertView == null) {
                careTaHolder = new CareTaHolder();
                view = mInflater.inflate(R.layout.item_careta_openlogs, parent, false);

                careTaHolder.nicknameLayout = (LinearLayout) view.findViewById(R.id.layout_nickname);
                careTaHolder.nicknameView = (TextView) view.findViewById(R.id.care_ta_nickname);
                careTaHolder.openTimeView = (TextView) view.findViewById(R.id.care_ta_opentime);
                careTaHolder.positionView = (TextView) view.findViewById(R.id.care_ta_position);

                view.setTag(careTaHolder);
            } else {
                view = convertView;
                careTaHolder = (CareTaHolder) convertView.getTag();
            }

            CareTaBean careTaBean = getItem(position);


            // A null item leaves a recycled row's old text in place.
            if (careTaBean != null) {
                //如果传递过来的bean为空，则表示此时获取他人开门记录显示
                if (careListBean != null) {
                    // With a bean, the list holds one known person's logs, so the per-row nickname
                    // is hidden.
                    careTaHolder.nicknameLayout.setVisibility(View.GONE);

                } else {
                    careTaHolder.nicknameLayout.setVisibility(View.VISIBLE);
                    //昵称为空时显示“暂无”
                    if (TextUtils.isEmpty(careTaBean.UserNickname)) {
                        careTaHolder.nicknameView.setText("暂无");
                    } else {
                        careTaHolder.nicknameView.setText(careTaBean.UserNickname);
                    }

                }


                // The time and village are shown exactly as the server sends them, with no
                // formatting.
                careTaHolder.openTimeView.setText(careTaBean.SystemTime);
                careTaHolder.positionView.setText(careTaBean.VillageName);
            }

            return view;
        }
    }

    class CareTaHolder {
        private TextView openTimeView;
        private TextView nicknameView;
        private TextView positionView;
        private LinearLayout nicknameLayout;
    }
}
