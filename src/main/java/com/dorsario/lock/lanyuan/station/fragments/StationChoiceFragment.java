/*
 * Fetches booked parties from the visitor API, splits them into company and personal groups, and
 * shows them in a RecyclerView with a header row before each non-empty group. The parties list is
 * shared with the adapter, so loadParties refills it in place and then notifies the adapter. The
 * bottom button opens a list dialog whose first two choices open company or personal detail
 * screens with request codes 100 and 101. onViewCreated builds the adapter before calling
 * loadParties, because the response callback calls notifyDataSetChanged on it.
 */
package com.dorsario.lock.lanyuan.station.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.ListDialog;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.lanyuan.CompanyDetailsFragment;
import com.dorsario.lock.lanyuan.PersonalDetailsFragment;
import com.dorsario.lock.lanyuan.helper.ScheduleDeleteHelper;
import com.dorsario.lock.lanyuan.ui.schedule.ScheduleAdapter;
import com.dorsario.lock.lanyuan.station.been.ScheduledPartyBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class StationChoiceFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ScheduleAdapter adapter;
    /**
     * The adapter receives this same list instance, so it must be cleared and refilled rather than
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<ScheduledPartyBean> parties = new ArrayList<>();

    private void loadParties() {
        sendRequest(ApiClient.getInstance().getVisitorApi().getBookers(0), tempParties -> {
            List<ScheduledPartyBean> personalParties = new ArrayList<>();
            List<ScheduledPartyBean> companyParties = new ArrayList<>();
            for (int i = 0; i < tempParties.size(); i++) {
                ScheduledPartyBean bean = tempParties.get(i);
                // Each fetched bean gets mKind 1 before grouping.
                bean.mKind = 1;
                // A bean whose mType is neither 0 nor 1 lands in neither group and is not shown.
                if (bean.mType == 0) {
                    personalParties.add(bean);
                } else if (bean.mType == 1) {
                    companyParties.add(bean);
                }
            }
            // The list is cleared before it is refilled, so a repeated load does not duplicate
            // rows.
            parties.clear();
            //为了分类需要，添加两个分割类型
            if (companyParties.size() > 0) {
                // The company group comes first, and a group with no entries gets no header: with
                // 2 company and 0 personal beans the list holds 3 items, one header and 2 rows.
                parties.add(new ScheduledPartyBean("公司", 0));
                parties.addAll(companyParties);
            }
            if (personalParties.size() > 0) {
                parties.add(new ScheduledPartyBean("个人", 0));
                parties.addAll(personalParties);
            }
            adapter.notifyDataSetChanged();
        }, this::defaultRetrofitErrorHandle);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bottom_button) {
            ListDialog dialog = new ListDialog(getContext(), "",
                    getResources().getStringArray(R.array.legal_name),
                    (dialogInterface, position) -> {
                        // Positions other than 0 and 1 do nothing.
                        switch (position) {
                            case 0: {
                                CompanyDetailsFragment.start(this, 100);
                                break;
                            }
                            case 1: {
                                PersonalDetailsFragment.start(this, 101);
                                break;
                            }
                        }
                    });
            dialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_station_choice, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ScheduleAdapter(this, parties);
        // The delete helper wraps the same adapter it is then attached to.
        ScheduleDeleteHelper deleteHelper = new ScheduleDeleteHelper(adapter);
        adapter.setDeleteHelper(deleteHelper);
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.bottom_button).setOnClickListener(this);
        // The load starts only once the adapter is attached to the RecyclerView.
        loadParties();
    }
}
