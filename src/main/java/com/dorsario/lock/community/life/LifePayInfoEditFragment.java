/*
 * Drives the screen where a user either adds a new pay project (add mode) or views a saved one,
 * then queries its bill. onViewCreated reads the project bean and the "isadd" flag from the
 * arguments, builds a twelve-month account-period window and wires the views, then bindData fills
 * them. In add mode bindData calls queryBills, whose company list arrives in onProjectsLoaded and
 * feeds the company picker. The query button runs onClick's checks and then submitQuery, which
 * opens the confirm screen on success or calls showErrorState on failure. The pickers, activity
 * results and error paths all mutate the shared payProject and the isFormShown flag that
 * handleBackPress reads.
 */
package com.dorsario.lock.community.life;

import com.dorsario.component.bean.ApiResponse;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.event.EventBus;
import com.dorsario.lock.library.util.NetworkUtils;
import app.dialog.ListDialog;
import app.picker.content.ContentView;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.qrcode.QrcodeScannerActivity;
import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.bean.TaskException;
import com.dorsario.component.pickerview.wheel.WheelPicker;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.component.views.ClearableEditText;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.community.bean.LifePayBillBean;
import com.dorsario.lock.community.bean.PayProjectsBean;
import com.dorsario.lock.community.creator.AdvertBeanCreator;
import com.dorsario.lock.community.creator.AnnouncementCreator;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.PaymentApi;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.tjjrj.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;

/**
 * 缴费信息编辑界面
 */
public class LifePayInfoEditFragment extends BaseFragment implements View.OnClickListener, BackPressHandler,
        DialogInterface.OnClickListener {

    /**
     * Shows the label that getTypeName returns for the project's type, set in bindData and again
     * in applyProject.
     */
    private TextView propertyNameView;
    //默认公司文本框
    private CommonListItemView mTvCompanyName;
    private CommonListItemView accountPeriodItem; //排期
    private TextView cityNameView;
    private CommonListItemView numberNameItem; //户号或者account
    private CommonListItemView companyItemView;
    private RelativeLayout customerOrderLayout; //用户编号与扫描layout
    private EditText inputNumberEdit; //用户编号
    private ImageView scanButton;
    private TextView timeSlotView; //账单查询时间提示
    private HaloButton queryButton; //账单查询按钮
    private CheckBox agreementCheckBox; //协议
    protected PayProjectsBean payProject; //保存选择缴费对象属性信息的
    /**
     * False while the not-data layout has replaced the form; handleBackPress uses it to restore
     * the form on the first back press instead of leaving.
     */
    private boolean isFormShown = true;
    /**
     * Company list from the last getCompanies response. The company row only gets a click listener
     * when this list holds more than one entry, so the picker never opens before it is set.
     */
    private ArrayList<PayProjectsBean> projectList; //选择的公司项目
    /**
     * 顶部TitleBar相关
     */
    private AppTitleBar titleBar;
    private View rightTitleView;
    private ImageButton rightBarButton;
    private ImageView iv_icon;
    /**
     * start and end are month texts in dateFormat's pattern, built once in onViewCreated. end is
     * the current month and seeds the period row; start is the month after it, one year back.
     */
    private String start;
    private String end;
    private int mYear;
    private int mMonth;

    private View titleBarView;
    private TextView cityTitleButton;
    private ImageButton leftBackButton;

    /**
     * 更多按钮对话框
     */
    private ListDialog moreDialog;

    /**
     * Payment API taken from ApiClient in onViewCreated; bindData and submitQuery must run after
     * that assignment.
     */
    private PaymentApi billService;

    /**
     * Reparsed from start and end each time the period picker opens; a ParseException leaves the
     * previous values, null the first time.
     */
    private Date startDate = null;
    private Date endDate = null;

    /**
     * Year digits, year suffix string, two month digits, month suffix string; the same suffixes
     * are stripped later to get the plain yyyyMM period.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Read from the "isadd" argument. It decides whether the right title button is the city text
     * button or the "more" image and whether bindData queries companies.
     */
    private boolean isAddMode; //新加缴费项目界面

    private LinearLayout dataLayout, errorLayout;
    private LinearLayout notDataLayout;
    private ImageView notDataIcon;
    private TextView notDataTitle, notDataHint;
    private Button reloadButton;

    /**
     * The chosen period without the year and month suffix strings, so "yyyy"+suffix+"MM"+suffix
     * reduces to six digits yyyyMM, which is copied into payProject.accountPeriod and sent with
     * the bill query.
     */
    private String periodText; //账期

    /**
     * Type 1, 2 and 3 each map to their own label string; any other type returns null, which
     * leaves the label empty.
     */
    private String getTypeName(int type) {
        String name = null;
        switch (type) {
            case 1:
                name = getString(R.string.water_chinese);
                break;
            case 2:
                name = getString(R.string.electric_chinese);
                break;
            case 3:
                name = getString(R.string.gas_chinese);
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Every branch hides the form, shows the not-data layout and clears isFormShown. Statuses -2,
     * -3 and -4 show fixed texts with a hint line; any other status shows the server's msg as the
     * title and hides the hint.
     */
    private void showErrorState(int status, String msg) {
        if (status == -2) {
            isFormShown = false;
            dataLayout.setVisibility(View.GONE);
            notDataLayout.setVisibility(View.VISIBLE);
            notDataHint.setVisibility(View.VISIBLE);
            notDataIcon.setImageResource(R.drawable.life_pay_not_username);
            notDataTitle.setText("你输入的缴费帐号有误，请重新输入");
            notDataHint.setText("缴费信息可以查询纸质账单");
        } else if (status == -3) {
            isFormShown = false;
            dataLayout.setVisibility(View.GONE);
            notDataLayout.setVisibility(View.VISIBLE);
            notDataHint.setVisibility(View.VISIBLE);
            notDataIcon.setImageResource(R.drawable.life_pay_not_support);
            notDataTitle.setText("此时间段内不受理");
            notDataHint.setText("请在有效时间段内缴费");
        } else if (status == -4) { //查账未出账
            isFormShown = false;
            dataLayout.setVisibility(View.GONE);
            notDataLayout.setVisibility(View.VISIBLE);
            notDataHint.setVisibility(View.VISIBLE);
            notDataIcon.setImageResource(R.drawable.life_empty_icon);
            notDataTitle.setText("该户尚未出账，请等待出账后查询");
            notDataHint.setText("缴费信息可以查询纸质账单");
        } else {
            isFormShown = false;
            dataLayout.setVisibility(View.GONE);
            notDataLayout.setVisibility(View.VISIBLE);
            notDataIcon.setImageResource(R.drawable.life_pay_not_support);
            notDataTitle.setText(msg);
            notDataHint.setVisibility(View.GONE);
        }
    }


    /**
     * With more than one company, this only enables the picker, and payProject is set later when
     * the user picks one. With one company, that entry becomes payProject directly and the
     * single-company row is shown. An empty list leaves the company rows as they are.
     */
    private void onProjectsLoaded(ArrayList<PayProjectsBean> data) {
        // Kept for the company row's click handler, which passes it to showCompanyPicker.
        this.projectList = data;
        dismissProgress();
        if (data.size() > 1) {
            mTvCompanyName.setOnClickListener(this);
        } else if (!data.isEmpty()) {
            payProject = data.get(0);
            mTvCompanyName.setVisibility(View.GONE);
            companyItemView.setVisibility(View.VISIBLE);
            companyItemView.setRightText(payProject.companyName);
            timeSlotView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(payProject.billKeyNotice)) {
                timeSlotView.setText(String.format(getString(R.string.life_input_time), payProject.tradeStart, payProject.tradeEnd));
            } else {
                timeSlotView.setText(payProject.billKeyNotice);
            }
            // Only the exact string "1" shows the scan button; null or any other value hides it.
            String isScan = data.get(0).isScan;
            if ("1".equals(isScan)) {
                scanButton.setVisibility(View.VISIBLE);
            } else {
                scanButton.setVisibility(View.GONE);
            }

            if (data.get(0).queryByMonth == 0) { //如果是0就是实时账单 不用显示账期
                accountPeriodItem.setVisibility(View.GONE);
                payProject.accountPeriod="";
            } else {
                accountPeriodItem.setVisibility(View.VISIBLE);
                // A monthly bill starts on end, the current month, until the user picks another
                // period.
                accountPeriodItem.setRightText(end);

                // Stripping the suffix strings turns the displayed month text into yyyyMM for the
                // request; the suffixes are used as regex patterns by replaceAll.
                periodText = accountPeriodItem.getRightText().toString().replaceAll(getString(R.string.pickerview_year), "")
                        .replaceAll(getString(R.string.pickerview_month), "");
                payProject.accountPeriod= periodText;
            }
        }
    }

    /**
     * The company wheel's linkage: the given items join the list unless it holds them already.
     */
    static void mergeLists(ArrayList target, List items) {
        // A null list leaves target as it is. contains uses equals, so an item equal to one
        // already present is skipped and the existing order is kept.
        if (items == null) return;
        for (Object item : items) {
            if (!target.contains(item)) target.add(item);
        }
    }

    /**
     * Only the first selected item is used. The chosen company bean replaces payProject as a
     * whole, so the fields the bill query sends, such as cityId, type and companyId, come from
     * that bean afterwards. The handler repeats onProjectsLoaded's single-company setup but writes
     * the name into the multi-company row.
     */
    private void showCompanyPicker(ArrayList<PayProjectsBean> companies) {
        WheelPicker<PayProjectsBean> picker = WheelPicker.build(getActivity());
        picker.setItems(companies);
        picker.setTitle(getString(R.string.life_default_company));
        picker.setDataProvider(new CompanyLinkageProvider(companies));
        picker.setOnSelectListener(projectsBeanList -> {
            PayProjectsBean company = projectsBeanList.get(0);
            //设置公司名称
            mTvCompanyName.setRightText(company.companyName);
            payProject = company;
            timeSlotView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(payProject.billKeyNotice)) {
                timeSlotView.setText(String.format(getString(R.string.life_input_time), payProject.tradeStart, payProject.tradeEnd));
            } else {
                timeSlotView.setText(payProject.billKeyNotice);
            }
            String isScan = company.isScan;
            if ("1".equals(isScan)) {
                scanButton.setVisibility(View.VISIBLE);
            } else {
                scanButton.setVisibility(View.GONE);
            }

            if (company.queryByMonth == 0) { //如果是0就是实时账单 不用显示账期
                accountPeriodItem.setVisibility(View.GONE);
                payProject.accountPeriod="";
            } else {
                accountPeriodItem.setVisibility(View.VISIBLE);
                accountPeriodItem.setRightText(end);
                periodText = accountPeriodItem.getRightText().toString().replaceAll(getString(R.string.pickerview_year), "")
                        .replaceAll(getString(R.string.pickerview_month), "");
                payProject.accountPeriod= periodText;
            }
        });
        picker.show();
    }

    /**
     * Packs the bean under "extra.key_bean" and the mode under "isadd", the keys onViewCreated
     * reads back; the title goes to the hosting title-bar activity.
     */
    public static void launch(Context context, PayProjectsBean projectsBean, boolean isAdd, String title) {
        Bundle args = new Bundle();
        args.putParcelable("extra.key_bean", projectsBean);
        args.putBoolean("isadd", isAdd);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, title, args, LifePayInfoEditFragment.class));
    }

    /**
     * Lists startDate, then every month step after it that is strictly before endDate, then
     * endDate. With start in month 6 of one year and end in month 5 of the next, the steps give
     * eleven dates before end, so the list holds twelve. Equal dates yield the same date twice,
     * and an end before start yields just the two.
     */
    public static List<Date> splitMonths(Date startDate, Date endDate) {
        List<Date> dateList = new ArrayList<>();
        dateList.add(startDate);

        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);

        while (true) {
            cal.add(Calendar.MONTH, 1);
            if (endDate.after(cal.getTime())) {
                dateList.add(cal.getTime());
            } else {
                break;
            }
        }

        dateList.add(endDate);
        return dateList;
    }

    //账期数据封装
    class PeriodItem extends ContentView {
        /**
         * Formatted month text; showContent hands it to the picker as the label.
         */
        public String content;

        public PeriodItem(String cotent) {
            this.content = cotent;
        }

        @Override
        public String showContent() {
            return content;
        }
    }

    /**
     * Needs payProject set and all views looked up. It runs from onViewCreated and again after a
     * city result, so listeners are simply set again. Add mode asks the server for companies;
     * detail mode hides number entry and shows the stored company, billKey and time hint. The
     * period row and applyProject then run in both modes.
     */
    private void bindData() {
        iv_icon.setImageResource(getIconRes(payProject.type));
        propertyNameView.setText(getTypeName(payProject.type));

        accountPeriodItem.setOnClickListener(this);
        cityNameView.setOnClickListener(this);
        queryButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        //如果是添加界面
        if (isAddMode) {
            //每次进去再去查询公司
            queryBills();
        } else { //详情界面右上角有个更多按钮
            // A saved project already has its billKey, so neither scanning nor typing a number is
            // offered.
            scanButton.setVisibility(View.GONE);
            customerOrderLayout.setVisibility(View.GONE);

            numberNameItem.setVisibility(View.VISIBLE);
            timeSlotView.setVisibility(View.VISIBLE);

            mTvCompanyName.setRightIconVisibility(View.GONE);
            mTvCompanyName.setRightText(payProject.companyName);
            numberNameItem.setRightText(payProject.billKey);
            if (TextUtils.isEmpty(payProject.billKeyNotice)) {
                timeSlotView.setText(String.format(getString(R.string.life_input_time), payProject.tradeStart, payProject.tradeEnd));
            } else {
                timeSlotView.setText(payProject.billKeyNotice);
            }

        }

        if (payProject.queryByMonth == 0) { //如果是0就是实时账单 不用显示账期
            accountPeriodItem.setVisibility(View.GONE);
            payProject.accountPeriod="";
        } else {
            accountPeriodItem.setVisibility(View.VISIBLE);
            accountPeriodItem.setRightText(end);

            periodText = accountPeriodItem.getRightText().toString().replaceAll(getString(R.string.pickerview_year), "")
                    .replaceAll(getString(R.string.pickerview_month), "");
            payProject.accountPeriod= periodText;
        }

        // In add mode this resets the company rows to the placeholder and hides the time hint.
        applyProject(payProject);
    }

    /**
     * Closes the progress dialog before handing the error to the base class handler.
     */
    private void onRequestError(Throwable throwable) {
        dismissProgress();
        super.defaultRetrofitErrorHandle(throwable);
    }

    /**
     * Walks the dates backwards so the newest month comes first; dates A, B, C become items C, B,
     * A, which puts the current month at the top of the wheel.
     */
    private List<PeriodItem> toPeriodItems(List<Date> dates) {
        List<PeriodItem> items = new ArrayList<>();
        for (int i = dates.size() - 1; i >= 0; i--) {
            Date date = dates.get(i);
            items.add(new PeriodItem(dateFormat.format(date)));
        }
        return items;
    }

    /**
     * The query is skipped with a toast while the project's city is empty or still the
     * placeholder.
     */
    private void queryBills() {
        // Both an empty city and the placeholder text count as no city chosen.
        String mCityName = payProject.cityName;
        if (TextUtils.isEmpty(mCityName) || TextUtils.equals(mCityName, getString(R.string.life_default_city))) {
            ToastUtil.show(getString(R.string.life_default_city), getContext());
            return;
        }
        //显示加载对话框
        showWaitingProgress();
        // The progress shown just above is closed in onProjectsLoaded on success or in
        // onRequestError on failure.
        sendRequest(billService.getCompanies(payProject.type, payProject.cityId,
                payProject.cityName), data -> onProjectsLoaded(data), e -> onRequestError(e));
    }

    //排期
    private void showAccountPeriodPicker() {
        //将start和end时间进行转换
        try {
            // Both texts follow dateFormat's pattern, built in onViewCreated.
            startDate = dateFormat.parse(start);
            endDate = dateFormat.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final List<Date> dateList = splitMonths(startDate, endDate);

        WheelPicker<PeriodItem> picker = WheelPicker.build(getActivity());
        picker.setItems(toPeriodItems(dateList));
        picker.setTitle(getString(R.string.account_period));
        // The provider ignores the selection and always returns the same list, since the period
        // wheel has a single column.
        picker.setDataProvider(selected -> {
            return toPeriodItems(dateList);
        });

        picker.setOnSelectListener(periodItems -> {
            PeriodItem item = periodItems.get(0);
            String content = item.content;
            //设置账期
            accountPeriodItem.setRightText(content);

            // Same suffix stripping as in onProjectsLoaded, so a picked period also reaches the
            // query as yyyyMM.
            periodText = content.replaceAll(getString(R.string.pickerview_year), "")
                    .replaceAll(getString(R.string.pickerview_month), "");
            payProject.accountPeriod= periodText;
        });
        picker.show();
    }


    /**
     * Always returns true, so the host does no back handling of its own. From the error layout,
     * back returns to the form; otherwise the activity finishes, and a project with an empty
     * lifeCode first opens the life-pay home screen and uses the slide-out animation.
     */
    @Override
    public boolean handleBackPress() {
        if (!isFormShown) {
            isFormShown = true;
            dataLayout.setVisibility(View.VISIBLE);
            notDataLayout.setVisibility(View.GONE);
        } else {
            if(!TextUtils.isEmpty(payProject.lifeCode))
            getActivity().finish();
            else{
                LifePayHomeFragment.start(getContext());
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.app_slide_left_in, R.anim.app_slide_right_out);
            }
        }
        return true;
    }

    /**
     * Applies to the whole window, so the keyboard stays closed until the user taps an input
     * field.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //始终隐藏软键盘
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Any result other than RESULT_OK is ignored. Request 100 comes from the scanner started in
     * onClick; 101 comes from the city chooser started from the right title button.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            //扫描
            case 100:
                String result = data.getExtras().getString("qrcode_result");
                //设置code到账户
                inputNumberEdit.setText(result);
                // Puts the cursor after the scanned text.
                inputNumberEdit.setSelection(result.length());
                break;
            //选择城市
            case 101:
                // A newly chosen city replaces any error layout with the form before the screen is
                // rebuilt.
                dataLayout.setVisibility(View.VISIBLE);
                notDataLayout.setVisibility(View.GONE);
                //接受选择好城市后，的公司，product
                payProject = data.getExtras().getParcelable("projects.bean");
                //设置折叠后展开的数据
                bindData();
                break;
        }

    }

    /**
     * The search and reload buttons share one path, so reload resubmits with the current input. A
     * query needs either company row to hold a real name rather than the placeholder, and needs a
     * typed number unless the project has a stored billKey.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //公司选择
            case R.id.layout_default_company:
                showCompanyPicker(projectList);
                break;
            case R.id.account_period:
                showAccountPeriodPicker();
                break;
            case R.id.scanning:
                QrcodeScannerActivity.launch(this, 100);
                break;
            //查询账单
            case R.id.btn_search:
            case R.id.btn_weibo_reload:
                String cusNumber = inputNumberEdit.getText().toString();
                String companyName = mTvCompanyName.getRightText().toString(); //默认公司
                String sureName = companyItemView.getRightText().toString(); //只有一个公司名称显示
                if (isAddMode) {
                    String city = cityTitleButton.getText().toString();
                    if (TextUtils.isEmpty(city) || city.equals(getString(R.string.life_default_city))) {
                        if (TextUtils.isEmpty(payProject.cityId)) {
                            ToastUtil.show(getString(R.string.life_default_city), getContext());
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(payProject.cityId)) {
                        ToastUtil.show(getString(R.string.life_default_city), getContext());
                    }
                }
                if ((!TextUtils.isEmpty(companyName) && !companyName.equals(getString(R.string.life_default_company)))
                        || (!TextUtils.isEmpty(sureName) && !sureName.equals(getString(R.string.life_default_company)))) {

                    if (TextUtils.isEmpty(cusNumber) && TextUtils.isEmpty(payProject.billKey)) {
                        ToastUtil.show(getString(R.string.input_the_payment_number), getContext());
                        return;
                    }

                    // The project's own regex, when present, is applied to the typed number when no
                    // billKey is stored. Its msg is shown on mismatch.
                    if (TextUtils.isEmpty(payProject.billKey) && (payProject.regex != null)
                            && (!TextUtils.isEmpty(payProject.regex.billKeyRegex))
                            && (!cusNumber.matches(payProject.regex.billKeyRegex))) {
                        ToastUtil.show(payProject.regex.msg, getContext());
                        return;
                    }

                    // A stored billKey wins over the typed number, so detail mode always queries
                    // the saved account.
                    if (TextUtils.isEmpty(payProject.billKey)) {
                        payProject.account = cusNumber;
                    } else {
                        payProject.account = payProject.billKey;
                    }
                    submitQuery();
                } else { //这里选择了城市，就能查询出公司来
                    ToastUtil.show(getString(R.string.choice_company_name), getContext());
                }
                break;
            case R.id.network_settings: //跳转到网络设置界面
                Intent intent;
                // API levels above 10 open the system settings action; older levels start the
                // settings component directly.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings", "com.android.settings.Settings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                getContext().startActivity(intent);
                break;
            case R.id.left_title_bar:
                handleBackPress();
                break;
            case R.id.right_title_bar: //点击更多按钮
                if (isAddMode) {
                    // Passes the bean from the launch arguments, not the current payProject; the
                    // reply arrives in onActivityResult with request code 101.
                    CityChooseFragment.startForResult(this, (PayProjectsBean) getArguments().getParcelable("extra.key_bean"),
                            false, 101);
                } else {
                    List<String> items = new ArrayList<>();
                    items.add(getString(R.string.life_pay_recorder));
                    items.add(getString(R.string.my_setting_help));

                    // The item order matters: index 0 and 1 map to the cases in
                    // onClick(DialogInterface, int).
                    moreDialog = new ListDialog(getActivity(), null, items, this);
                    moreDialog.show();
                }
                break;
            case R.id.user_protocol: //添加公司授权协议
                WebViewFragment.start("file:///android_asset/xieyi/bill_protocol.html", getContext());
                break;
            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community_lifepayinfo_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before bindData at the end of this method, because add mode queries
        // companies right away.
        billService = ApiClient.getInstance().getPaymentApi();
        // An AdvertBeanCreator event closes this screen.
        subscribeEvent(AdvertBeanCreator.class, action -> getActivity().finish());
        //时间，用于选择账期展示
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR); //获取当前年份
        mMonth = calendar.get(Calendar.MONTH) + 1; //获取当前月份

        dateFormat = new SimpleDateFormat("yyyy" + getString(R.string.pickerview_year) +
                "MM" + getString(R.string.pickerview_month));
        // Months below 10 get a leading zero. For example, with current month 5 the start text
        // names month 6 of last year and end names month 5 of this year, a twelve-month window.
        if (mMonth < 10) {
            start = (mYear - 1) + getString(R.string.pickerview_year) + "0" + (mMonth + 1) + getString(R.string.pickerview_month);
            end = mYear + getString(R.string.pickerview_year) + "0" + mMonth + getString(R.string.pickerview_month);
        } else {
            start = (mYear - 1) + getString(R.string.pickerview_year) + (mMonth + 1) + getString(R.string.pickerview_month);
            end = mYear + getString(R.string.pickerview_year) + mMonth + getString(R.string.pickerview_month);
        }

        titleBar = getTitleBar();
        titleBarView = View.inflate(getActivity(), R.layout.life_title_bar_image_tip, null);
        leftBackButton = (ImageButton) titleBarView.findViewById(R.id.left_title_bar);
        leftBackButton.setImageResource(R.drawable.sel_titlebar_back);
        titleBar.setLeftView(titleBarView, this);

        // The bean and mode come from the arguments packed by launch.
        payProject = getArguments().getParcelable("extra.key_bean");
        isAddMode = getArguments().getBoolean("isadd");
        // cityTitleButton exists only in add mode, which is why applyProject and onClick read it
        // only when isAddMode is set.
        if (isAddMode) { //新增缴费项目,点击激活城市选择
            cityTitleButton = titleBar.setRightTextButton(getString(R.string.life_default_city), this);
            cityTitleButton.setTextColor(getActivity().getResources().getColor(R.color.common_color));
        } else {
            rightTitleView = View.inflate(getActivity(), R.layout.title_bar_right_img_tip, null);
            rightBarButton = (ImageButton) rightTitleView.findViewById(R.id.right_title_bar);
            rightBarButton.setImageResource(R.drawable.life_pay_not);
            titleBar.setRightView(rightTitleView, this);

        }
        //项目名称ICON
        iv_icon = (ImageView) view.findViewById(R.id.iv_life_icon);
        //类型名称，默认公司名称，如果多个，有选择公司名称
        propertyNameView = (TextView) view.findViewById(R.id.tv_property_name);
        mTvCompanyName = (CommonListItemView) view.findViewById(R.id.layout_default_company);
        companyItemView = (CommonListItemView) view.findViewById(R.id.layout_company);
        accountPeriodItem = (CommonListItemView) view.findViewById(R.id.account_period);
        numberNameItem = (CommonListItemView) view.findViewById(R.id.tv_number_name);
        customerOrderLayout = (RelativeLayout) view.findViewById(R.id.rl_customer_order);
        inputNumberEdit = (ClearableEditText) view.findViewById(R.id.ed_input_number);
        scanButton = (ImageView) view.findViewById(R.id.scanning);
        cityNameView = (TextView) view.findViewById(R.id.tv_city_name);
        timeSlotView = (TextView) view.findViewById(R.id.time_slot);

        queryButton = (HaloButton) view.findViewById(R.id.btn_search);

        //用户协议
        view.findViewById(R.id.user_protocol).setOnClickListener(this);
        //布局
        dataLayout = (LinearLayout) view.findViewById(R.id.fl_data);
        errorLayout = (LinearLayout) view.findViewById(R.id.layout_text_error);
        notDataLayout = (LinearLayout) view.findViewById(R.id.fl_not_data);
        notDataIcon = (ImageView) view.findViewById(R.id.iv_not_data);
        notDataTitle = (TextView) view.findViewById(R.id.tv_not_text1);
        notDataHint = (TextView) view.findViewById(R.id.tv_not_text);
        reloadButton = (Button) view.findViewById(R.id.btn_weibo_reload);
        view.findViewById(R.id.network_settings).setOnClickListener(this);
        agreementCheckBox = (CheckBox) view.findViewById(R.id.checkbox_agreement);
        // The query button is enabled only while the agreement box is checked; before the first
        // change it keeps the state from the layout.
        agreementCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                queryButton.setEnabled(true);
            } else {
                queryButton.setEnabled(false);
            }
        });

        bindData();
    }

    /**
     * 查询账单
     */
    public void submitQuery() {
        //显示加载对话框
        showWaitingProgress();
        // The request is only subscribed through sendRequest in the branch with a network, so it
        // is never sent while offline.
        Observable<ApiResponse<LifePayBillBean>> observable = billService.queryNormalOrder(payProject.cityId,
                payProject.type, payProject.companyId, payProject.account, payProject.accountPeriod);
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            //隐藏加载对话框
            dismissProgress();
            // The offline state shows the reload button and error layout and hides the title text;
            // back press then returns to the form.
            isFormShown = false;
            dataLayout.setVisibility(View.GONE);
            notDataHint.setVisibility(View.GONE);
            notDataLayout.setVisibility(View.VISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.VISIBLE);
            notDataTitle.setVisibility(View.GONE);
            notDataIcon.setImageResource(R.drawable.life_pay_not_network);
        } else {
            sendRequest(observable, s -> {
                //隐藏加载对话框
                dismissProgress();
                // Posts an AnnouncementCreator event to other subscribers before moving on.
                EventBus.getDefault().post(new AnnouncementCreator());
                // The bill from the server lacks these notices, so they are copied from the
                // project before the confirm screen gets it.
                s.invoiceNotice = payProject.invoiceNotice;
                s.billKeyNotice = payProject.billKeyNotice;
                LifePayInfoConfirmFragment.start(getContext(), s);
            }, throwable -> {
                dismissProgress();
                // The failure's status and desc pick the error layout text in showErrorState.
                TaskException e = (TaskException) throwable;
                showErrorState(e.status, e.desc);
            });
        }
    }


    /**
     * With fromNotSupport set, only type, project name, cityId, project id and city name are
     * copied onto the current payProject, keeping its other fields; otherwise the given bean
     * replaces it. The icon and label are then refreshed from the result.
     */
    private void applyProject(PayProjectsBean projects) {
        //特殊处理
        if (projects.fromNotSupport) {
            payProject.type = projects.type;
            payProject.payProjectName = projects.payProjectName;
            payProject.cityId = projects.cityId;
            payProject.payProjectId = projects.payProjectId;
            payProject.cityName = projects.cityName;
        } else {
            payProject = projects;
        }

        iv_icon.setImageResource(getIconRes(payProject.type));
        propertyNameView.setText(getTypeName(payProject.type));
        if (isAddMode) { //城市展示地址，公司展示多个
            cityTitleButton.setText(payProject.cityName);

            // Add mode starts over with the multi-company row showing the placeholder, so a query
            // is refused until onProjectsLoaded or the picker supplies a company.
            mTvCompanyName.setVisibility(View.VISIBLE);
            //隐藏单个公司名称
            companyItemView.setVisibility(View.GONE);
            //设置默认公司
            mTvCompanyName.setRightText(getString(R.string.life_default_company));
            timeSlotView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) { //dialog点击事件
        // A which of -1 does nothing; 0 and 1 follow the order of the items built in onClick for
        // the more dialog.
        switch (which) {
            case -1:
                break;
            case 0: //缴费记录
                LifeOrderHistoryFragment.start(getContext());
                break;
            case 1: //帮助中心
                // Opens the help page under the static base URL in a web view, titled with the
                // help-center string.
                WebViewFragment.startWithTitle(ApiClient.STATIC_BASE_URL.concat("/lifePaymentHelp/helpTJ.html"),
                        getString(R.string.life_help_center), getContext());
                break;
            default:
                break;
        }
    }

    /**
     * Types 1, 2 and 3 get their own icon; any other type falls back to the type 1 icon.
     */
    private int getIconRes(int type) {
        int resId = R.drawable.pay_water_big;
        switch (type) {
            case 1:
                resId = R.drawable.pay_water_big;
                break;
            case 2:
                resId = R.drawable.pay_electricity_big;
                break;
            case 3:
                resId = R.drawable.pay_gas_big;
                break;
            default:
                break;
        }
        return resId;
    }
}
