/*
 * Lets the user pick fee types from the full list returned by getPaymentTypes, with the types
 * passed in by the caller shown as already selected. Each fetched type is marked by matching its
 * id against the caller's list, and the matches seed selectedTypes. The save button returns
 * selectedTypes under "data" with result code 0 and closes the activity.
 */
package com.dorsario.lock.dsq.tenant;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.binding.ListContentBinding;
import com.dorsario.lock.dsq.bean.TennantTypeBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.visitor.adapter.BindingListAdapter;
import com.dorsario.tjjrj.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillTypeListFragment extends BaseFragment {

    private ListContentBinding binding;
    private BindingListAdapter adapter;

    /**
     * Starts with the fetched beans that match the caller's list, so saving without changes
     * returns new beans with the same ids.
     */
    List<TennantTypeBean> selectedTypes = new ArrayList<>();
    private List<TennantTypeBean> typeList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dsq_fragment_billtype, container, false);
        initData();
        return binding.getRoot();

    }

    private void initData() {
        // The caller's current selection, which start stores under "list".
        this.typeList = (List<TennantTypeBean>) getArguments().getSerializable("list");
        getTitleBar().setRightButton("保存", v -> {
            Intent intent = new Intent();
            intent.putExtra("data", (Serializable)selectedTypes);
            getActivity().setResult(0, intent);
            getActivity().finish();
        });
        adapter = new BindingListAdapter<TennantTypeBean>(R.layout.dsq_item_billtype, new BillTypeItemBinder(this));

        sendRequest(ApiClient.getInstance().getPaymentApi().getPaymentTypes(""), obj -> {
            List<TennantTypeBean> list = new ArrayList<TennantTypeBean>();
            TennantTypeBean bean;
            for (Map.Entry<String, String> item : obj.entrySet()) {

                bean = new TennantTypeBean(item.getKey(), item.getValue());
                // Selection is decided by id only; the bean itself is newly built from the
                // server's map entry.
                bean.isSelect = contains(bean, typeList);
                if (bean.isSelect) {
                    selectedTypes.add(bean);
                }
                list.add(bean);
            }
            // The adapter is attached only once the types arrive, and items appear in the map's
            // iteration order.
            adapter.replaceData(list);
            binding.listView.setAdapter(adapter);

        });
    }

    public boolean contains(TennantTypeBean bean, List<TennantTypeBean> typeBeanList) {
        for (TennantTypeBean item : typeBeanList) {
            if (bean.id.equals(item.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * resultCode is passed to startActivityForResult as the request code, and the list is cast to
     * Serializable for the bundle.
     */
    public static void start(BaseFragment fragment,int resultCode, List<TennantTypeBean> list) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) list);

        fragment.startActivityForResult(TitleBarFragmentActivity.createIntent(fragment.getContext(),
                "费用类型", bundle, BillTypeListFragment.class), resultCode);
    }
}
