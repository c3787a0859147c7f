/*
 * Displays one ad tile. The ad image is loaded with Glide into a BackgroundDrawableTarget for a
 * FixedLayout. The layout is re-measured to the ad's location size when both dimensions are set.
 * Tapping the tile notifies a host activity that implements AdActionListener, opens a
 * TalkAdDetailFragment with a DismissListener attached, and reports a click statistic of type 1.
 * Each time the fragment becomes visible to the user, it reports a view statistic of type 0. The
 * ad, house and village beans travel as arguments from newInstance and are read back in
 * onViewCreated.
 */
package com.dorsario.lock.ad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dnake.v700.talk;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.views.FixedLayout;
import com.dorsario.lock.ad.bean.NewAdResult;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

public class TalkAdFragment extends BaseFragment {
    private NewAdResult.NewAdBean adBean;

    public static TalkAdFragment newInstance(NewAdResult.NewAdBean bean, HouseBean houseBean, VillageBean villageBean) {
        TalkAdFragment fragment = new TalkAdFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable( "extra.key_bean", bean);
        bundle.putParcelable( "extra_floor", houseBean);
        bundle.putParcelable( "extra.phone", villageBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talk_ad_item_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // adBean stays null until the view exists, and setUserVisibleHint relies on that null
        // check.
        adBean = getArguments().getParcelable("extra.key_bean");
        mHouseBean = getArguments().getParcelable("extra_floor");
        mVillageBean = getArguments().getParcelable("extra.phone");

        FixedLayout layout = (FixedLayout)view.findViewById(R.id.ad_layout);
        // If either dimension is 0, the layout keeps its own size.
        if (adBean.LocationWidth != 0 && adBean.LocationHeight != 0) {
            layout.reMeasure(adBean.LocationWidth, adBean.LocationHeight, 0);
        }

        Glide.with(this)
                .load(adBean.ImageURL)
                .into(new BackgroundDrawableTarget(this, layout));

        layout.setOnClickListener(v -> {
            // The instanceof check is false for a host without the interface, and for a null
            // activity.
            if (getActivity() instanceof AdActionListener) {
                ((AdActionListener) getActivity()).onShow();
            }

            TalkAdDetailFragment fragment = TalkAdDetailFragment.newInstance(adBean);
            fragment.setOnDismissListener(new DismissListener(this));
            fragment.show(getFragmentManager(), TalkAdDetailFragment.class.getSimpleName());

            // Type 1 marks a tap here, and type 0 marks the tile becoming visible.
            sendAdStatistics(adBean, 1);
        });
    }

    private VillageBean mVillageBean;
    private HouseBean mHouseBean;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // A visibility hint can arrive before onViewCreated, and then no view report is sent.
            if (adBean == null) {
                return;
            }

            sendAdStatistics(adBean, 0);
        }
    }

    private void sendAdStatistics(NewAdResult.NewAdBean adBean, int type) {
        // There is no activity once the fragment is detached, so no request is sent.
        if (getActivity() == null) {
            return;
        }

        // LocationId becomes a string by concatenation, missing village or house ids are sent as
        // "", and both the response and the error are ignored.
        sendRequest(ApiClient.getInstance().getCommunityApi().reportAdStatisticDetailed(
                adBean.ADId,
                type,
                adBean.LocationId + "",
                adBean.ProjectId,
                adBean.RangeId,
                mVillageBean==null?"":mVillageBean.id,
                mHouseBean==null?"":mHouseBean.buildingId,
                talk.mSipHost
        ), resp -> {}, throwable -> {});

    }


    /**
     * Only onShow is called here, before the detail dialog opens.
     */
    public interface AdActionListener {
        void onShow();
        void onDismiss();
    }
}
