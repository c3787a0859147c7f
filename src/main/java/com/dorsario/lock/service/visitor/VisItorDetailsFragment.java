/*
 * Shows one visitor record, loaded by an id, and lets the user revoke the invitation or open the
 * follower list. start builds the host-activity intent with the id as an extra. Once the view
 * exists, loadDetails sends two requests through sendRequest, one for the record and one for a
 * dictionary, and each fills the data binding when its response arrives. Clicks do nothing until
 * the record has arrived.
 */
package com.dorsario.lock.service.visitor;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.dialog.CommonDialog;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.binding.VisitorDetailBinding;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.visitor.bean.DictBean;
import com.dorsario.lock.service.visitor.bean.LocationBean;
import com.dorsario.lock.service.visitor.bean.VistorDetailInfo;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

/**
 * 访客信息详情页面
 */
public class VisItorDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onCreateView; loadDetails and onClick need it set before they run.
     */
    private VisitorDetailBinding binding;

    /**
     * Null until the details response arrives; onClick checks it before acting.
     */
    private VistorDetailInfo detailInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_visitor_details_layout, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // initView is empty, so loadDetails does all the setup, including making this fragment the
        // click listener.
        loadDetails();
    }

    private void initView() {

    }

    private void loadDetails() {
        binding.setClickListener(this);
        // Reads the "id" argument; start stores the value under the same key.
        String id = getArguments().getString("id");
        sendRequest(ApiClient.getInstance().getRepairApi().getVisitInfo(id), (VistorDetailInfo detailInfo) -> {
            this.detailInfo = detailInfo;
            // An empty FollowerArr hides tvDetailsButton.
            if (detailInfo.FollowerArr.size() == 0) {
                binding.tvDetailsButton.setVisibility(View.GONE);
            }

            binding.setVisitorDetail(detailInfo);
            // Appends each area name followed by an enumeration comma, so the text ends with a
            // separator: areas A and B give "A、B、".
            StringBuffer buffer = new StringBuffer();

            for (LocationBean bean : detailInfo.LocationAreaArr) {
                buffer.append(bean.Name).append("、");
            }
            binding.tvVisitorName.setText(buffer.toString());
            // 已撤销时隐藏该区域
            if ("2".equals(detailInfo.Status)) {
                binding.layoutMeeting.setVisibility(View.GONE);
            }
        }, e -> {
            // Failures are only logged, and the binding keeps whatever it held before.
            Log.i("LDY", "initData: " + e.fillInStackTrace());
        });

        // Fetches the config dictionary for key "1" and binds it; no failure handler is passed for
        // this request.
        sendRequest(ApiClient.getInstance()
                .getRepairApi()
                .getConfigPair("1"), (DictBean bean) -> {
            binding.setDictBean(bean);
        });
    }

    /**
     * Opens this fragment inside TitleBarFragmentActivity, titled with the visitor_info string,
     * with the record id as the "id" extra.
     */
    public static void start(Context context, String id) {
        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R.string.visitor_info),
                null, VisItorDetailsFragment.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (detailInfo == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_submit:
                // The revoke flow: a five-line input dialog collects a reason, and OK sends
                // rejectInvitation with the record Id and the typed text.
                CommonDialog dialog = new CommonDialog(getActivity());
                dialog.setTitle("撤销原因");
                dialog.getEditText().setLines(5);
                dialog.showInputWithHint("");
                dialog.setOkButtonDismissing(R.string.ok, (View v) -> {
                    sendRequest(ApiClient.getInstance().getRepairApi().rejectInvitation(detailInfo.Id, dialog.getInputText()),
                            (DictBean t) -> {
                                Toast.makeText(getContext(), "撤回成功", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            });
                });
                dialog.setCancelButton(R.string.cancel, null);
                dialog.show();
                break;
            case R.id.tv_showmore:
                // The raw cast needs FollowerArr to be an ArrayList at runtime.
                VisitorFllowerListFragment.launch(getContext(), (ArrayList) detailInfo.FollowerArr);
                break;
            default:
                break;
        }
    }
}
