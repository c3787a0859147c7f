/*
 * Shows one repair request fetched from the server by id. onCreateView reads "repairId" from the
 * arguments and creates the RepairFlowAdapter. onViewCreated binds the views, attaches that
 * adapter and starts loadRepairDetail, whose success callback fills the page through
 * showRepairInfo. The approval-flow card is hidden when the response has no audit entries.
 */
package com.dorsario.lock.service.attendance.fragment.attcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.AppConstant;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.service.attendance.adapter.RepairFlowAdapter;
import com.dorsario.lock.service.been.AttendanceRepairInfoBean;
import com.dorsario.tjjrj.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class AttendanceRepairDetailFragment extends BaseFragment {

    //补卡申请ID
    private int repairId;
    //姓名
    private TextView nameText;

    private TextView tvBukaTag;
    //补卡时区
    private TextView timeZoneText;
    //拒绝原因
    private TextView refuseReasonText;

    private TextView reasonText;
    //申请时间
    private TextView timeText;

    private RecyclerView recyclerView;

    //拒绝原因布局
    private LinearLayout refuseReasonLayout;
    //审批流程布局
    private LinearLayout contentCardView;
    /**
     * Created in onCreateView and attached in initViews; showRepairInfo later feeds it the audit
     * list.
     */
    private RepairFlowAdapter adapter;

    private void initViews(View rootView) {
        nameText = rootView.findViewById(R.id.tv_name);
        tvBukaTag = rootView.findViewById(R.id.tv_buka_tag);
        timeZoneText = rootView.findViewById(R.id.tv_buka_time_zone);
        refuseReasonText = rootView.findViewById(R.id.tv_buka_refuse_reason);
        reasonText = rootView.findViewById(R.id.tv_buka_reason);
        timeText = rootView.findViewById(R.id.tv_buka_time);
        refuseReasonLayout = rootView.findViewById(R.id.layout_buka_refuse_reason);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        contentCardView = rootView.findViewById(R.id.content_card_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter must already exist here, which is why onCreateView creates it before the
        // view is bound.
        recyclerView.setAdapter(adapter);
    }

    public static void start(Context context, Bundle bundle) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.att_repair_title), bundle, AttendanceRepairDetailFragment.class));
    }

    /**
     * 补卡详情
     */
    private void loadRepairDetail() {
        // The progress indicator is dismissed in both callbacks; a null response leaves the views
        // at their layout defaults.
        showProgress(getContext().getString(R.string.att_progress));
        // Sends the stored token and repairId; repairId is 0 when no bundle was passed.
        sendRequest(ApiClient.getInstance().getCouponApi().getRepairInfo(AppPreferences.getSmoToken(getContext()), repairId),
                rsp -> {
                    dismissProgress();
                    if (rsp!=null){
                        showRepairInfo(rsp);
                    }

                },
                throwable -> {
                    throwable.printStackTrace();
                    dismissProgress();
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is missing.
            repairId=bundle.getInt("repairId");
        }
        adapter=new RepairFlowAdapter(getContext());
        return inflater.inflate(R.layout.fragment_attendance_repair_detail, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initViews(rootView);
        loadRepairDetail();
    }
    /**
     * SetTextI18n is suppressed because several texts are built by concatenation.
     */
    @SuppressLint("SetTextI18n")
    private void showRepairInfo(AttendanceRepairInfoBean repairInfoBean) {
        List<AttendanceRepairInfoBean.AuditInfoBean> auditInfoBeanList=repairInfoBean.getAuditInfoBeanList();

        nameText.setText(repairInfoBean.getDepartmentName()+"-"+repairInfoBean.getStaffName());
        tvBukaTag.setText(AppConstant.AttendanceHelper.getApprovalResultText(repairInfoBean.getAuditStatus()));
        // Both the text and the background of the status tag come from the same auditStatus value,
        // through AttendanceHelper.
        tvBukaTag.setBackground(getContext().getResources().getDrawable(AppConstant.AttendanceHelper.getStatusTagBackground(repairInfoBean.getAuditStatus())));

        // applyTime is in seconds; appending "000" turns it into a millisecond string before
        // parsing, e.g. "123" becomes 123000. The pattern adds the weekday name in the Chinese
        // locale.
        String timeZone=new SimpleDateFormat("yyyy-MM-dd E", Locale.CHINA).format(Long.parseLong(repairInfoBean.getApplyTime()+"000"));
        // workType "1" selects the start-work label; any other value selects end-work.
        String start=(repairInfoBean.getWorkType().equals("1")? getContext().getString(R.string.att_start_work):getContext().getString(R.string.att_end_work));
        timeZoneText.setText(timeZone+"  "+start);
        // createTime gets the same seconds-to-milliseconds conversion.
        timeText.setText(DateUtils.getDateTimeFormat().format(Long.parseLong(repairInfoBean.getCreateTime()+"000")));
        reasonText.setText(AppConstant.AttendanceHelper.getTravelTypeText(repairInfoBean.getReason()));
        // An empty explanation shows a fixed placeholder instead of a blank line.
        refuseReasonText.setText((repairInfoBean.getExplain().equals("")? "无":repairInfoBean.getExplain()));

        // The refuse-reason row is visible only for auditStatus "2".
        refuseReasonLayout.setVisibility(repairInfoBean.getAuditStatus().equals("2")?View.VISIBLE:View.GONE);
        // Null or empty audit lists hide the whole flow card rather than showing an empty list.
        if (auditInfoBeanList!=null&&auditInfoBeanList.size()>0){
            contentCardView.setVisibility(View.VISIBLE);
            adapter.setData(auditInfoBeanList);
        }else {
            contentCardView.setVisibility(View.GONE);
        }

    }


}
