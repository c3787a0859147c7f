/*
 * Read-only view of a complaint that was already submitted, reusing the complaint form layout.
 * start passes a complaint id, and onViewCreated reads it back. initViews starts the request and
 * hides the text box, the counter and the submit button, showing a plain text view in their place.
 * When the record arrives, showRecord fills in the date and the description.
 */
package com.dorsario.lock.community.attcard.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.community.attcard.bean.RecordBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

public class AppealSeeFragment extends BaseFragment {
    private TextView dateView;
    private TextView contentView;
    private String complainId;

    //投诉记录获取
    private void showRecord(RecordBean data) {
        // Hides the progress first, then shows the record's date-time and description.
        dismissProgress();
        dateView.setText(data.complainDateTime);
        contentView.setText(data.complainDesc);
    }

    private void initViews(View view) {
        // The request starts before dateView and contentView are looked up, so showRecord relies
        // on the response arriving after this method has returned.
        loadRecord();
        dateView = (TextView) view.findViewById(R.id.tv_appeal_date);
        contentView = (TextView) view.findViewById(R.id.tv_appeal_content);
        view.findViewById(R.id.et_appeal_content).setVisibility(View.GONE);
        view.findViewById(R.id.tv_appeal_count).setVisibility(View.GONE);
        view.findViewById(R.id.btn_appeal_submit).setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    private void onRequestError(Throwable throwable) {
        super.defaultRetrofitErrorHandle(throwable);
        dismissProgress();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters come from the fragment container when it
        // is added.
        return inflater.inflate(R.layout.fragment_appeal,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, complainId stays null and is still sent in the request.
        if (bundle != null) complainId = bundle.getString(EXTRA_COMPLAIN);
        initViews(view);
    }

    private static final String EXTRA_COMPLAIN = "extra.complain";

    public static void start(final Context context, String complainId) {

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_COMPLAIN, complainId);

        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.view_complaints),
                "AppealSeeFragment", bundle, AppealSeeFragment.class));
    }

    public void loadRecord() {
        showWaitingProgress();
        // Fetches the manage-bill API from the ApiClient singleton on every call. Success goes to
        // showRecord and failure to onRequestError.
        sendRequest(ApiClient.getInstance().getManageBillApi().getScheduleComplainRecord(complainId),
                data -> showRecord(data), throwable -> onRequestError(throwable));
    }
}
