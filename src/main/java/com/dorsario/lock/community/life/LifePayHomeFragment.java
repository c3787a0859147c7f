/*
 * Lists the user's saved utility payment accounts as an expandable list with one pinned group per
 * payment kind, ordered as in the life_pay_kind string array. A refresh fetches all accounts in
 * one request and groups them by type name; every kind in that array then gets a group, even when
 * it has no accounts. Tapping an account opens LifePayInfoEditFragment for it. Tapping a group
 * header starts an add: the cached city is resolved, and the city's supported types decide whether
 * the edit screen or the not-supported screen opens. A remove button on each swipeable child row
 * deletes the account on the server, then from the adapter.
 */
package com.dorsario.lock.community.life;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import app.tracking.StatsReporter;
import com.dorsario.lock.nfclibrary.utils.Logger;
import app.common.ui.toast.ToastUtil;
import app.ui.helper.DensityUtil;

import com.dorsario.baselib.cache.CacheManager;
import com.dorsario.baselib.cache.Query;
import com.dorsario.baselib.location.TerminusLocation;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.adapter.GroupedExpandableAdapter;
import com.dorsario.lock.bean.NamedItem;
import com.dorsario.lock.community.bean.CityTypesBean;
import com.dorsario.lock.community.bean.PayAcountBean;
import com.dorsario.lock.community.bean.PayProjectsBean;
import com.dorsario.lock.community.creator.AnnouncementCreator;
import com.dorsario.lock.community.pay.MobilePayFragment;
import com.dorsario.lock.fragments.PullToRefreshExpandListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class LifePayHomeFragment extends PullToRefreshExpandListFragment<NamedItem<PayAcountBean>> {

    /**
     * Draft shared by the add flow. addAccount sets its type, checkCityAndAdd sets its cityName
     * and onCityTypesLoaded sets its cityId, and the same bean is then handed to the next screen.
     * Because one instance is reused, fields this flow does not set keep values from earlier adds.
     */
    private PayProjectsBean payProjects = new PayProjectsBean();

    /**
     * Type codes 1, 2 and 3 report the water, electricity and gas click events; any other code
     * reports nothing.
     */
    private void trackPayClick(int type) {
        switch (type) {
            case 1:
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Life_Water", "点击水账户");
                break;
            case 2:
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Life_Electricity", "点击电账户");
                break;
            case 3:
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Life_Gas", "点击燃气账户");
                break;
        }
    }

    /**
     * Clears the new-property-bill preference flag before opening this fragment inside a title-bar
     * activity titled with life_pay.
     */
    public static void start(Context context) {
        AppPreferences.setNewPropertyBill(context, false);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.life_pay), null, LifePayHomeFragment.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any AnnouncementCreator event triggers a refresh of the account list.
        subscribeEvent(AnnouncementCreator.class, b -> requestRefresh(true));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.life_home_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_detail).setOnClickListener(v ->
                WebViewFragment.startWithTitle(ApiClient.STATIC_BASE_URL.concat("/lifePaymentHelp/helpTJ.html"), getString(R.string.life_help_center), getContext())
        );

        // The tapped account's fields are copied into a fresh PayProjectsBean rather than the
        // shared payProjects, so the add flow's draft is not touched. The edit screen gets false
        // here, whereas the add flow passes true. Returning true marks the click as handled.
        getListView().setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            PayAcountBean adapter = (PayAcountBean) getListAdapter().getChild(groupPosition, childPosition);
            PayProjectsBean item = new PayProjectsBean();
            item.type = adapter.type;
            item.cityId = adapter.cityId;
            item.companyId = adapter.companyId;
            item.companyName = adapter.companyName;
            item.lifeCode = adapter.LifeCode;
            item.tradeStart = adapter.tradeStart;
            item.tradeEnd = adapter.tradeEnd;
            item.regex = adapter.regex;
            item.billKey = adapter.BillKey;
            item.invoiceNotice = adapter.invoiceNotice;
            item.billKeyNotice = adapter.billKeyNotice;
            trackPayClick(item.type);
            LifePayInfoEditFragment.launch(getContext(), item, false, getString(R.string.life_pay));
            return true;
        });
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        // Paging is off because requestPage returns every account at once. The title bar's
        // order-history button is also set here, each time an adapter is created.
        setLoadMoreEnabled(false);
        getTitleBar().setRightTextButton(getString(R.string.life_pay_recorder),
                v -> LifeOrderHistoryFragment.start(getContext()));

        return new PayAccountAdapter((PinnedHeaderExpandableListView) getListView(), context);
    }

    @Override
    protected void requestRefreshData(int page) {
        // The page number is ignored; every refresh loads the single full list.
        requestPage("", 0, page);
    }

    @Override
    protected void requestPage(String module, int start, int page) {
        // module, start and page are unused. The whole account list comes back from one call, and
        // failures go to handleLoadError.
        sendRequest(ApiClient.getInstance().getPaymentApi().getUserAccounts(""), accounts ->  showPayAccounts(accounts), this::handleLoadError);
    }

    /**
     * Three passes. For example, if the array held water, electricity and gas and the accounts
     * were water A, gas B and water C: the first pass builds water→[A, C] and gas→[B]; the second
     * adds an empty electricity group; the third lists water, electricity, gas in array order. An
     * account whose type name is not in the array is grouped but never copied into groups.
     */
    private void showPayAccounts(ArrayList<PayAcountBean> items) {
        ArrayList<NamedItem<PayAcountBean>> groups = new ArrayList<>();
        Map<String, NamedItem<PayAcountBean>> map = new HashMap<>();
        for (PayAcountBean item: items) {
            NamedItem<PayAcountBean> group = map.get(item.getTypeName());
            if (group == null) {
                group = new NamedItem<>();
                group.dataList = new ArrayList<>();
                group.name = item.getTypeName();
                map.put(item.getTypeName(), group);
            }

            group.dataList.add(item);
        }
        Resources resources = Logger.getAppContext().getResources();
        String[] names = resources.getStringArray(R.array.life_pay_kind);
        for (String name: names) {
            if (!map.keySet().contains(name)) {
                NamedItem<PayAcountBean> group = new NamedItem<>();
                group.dataList = new ArrayList<>();
                group.name = name;
                map.put(name, group);
            }
        }

        groups.clear();
        for (String name: names) {
            groups.add(map.get(name));
        }

        PageResult<NamedItem<PayAcountBean>> result = new PageResult<>();
        result.dataList = groups;
        // The adapter receives one PageResult that holds one group per array entry.
        onDataLoaded(result);
    }

    /**
     * Runs on a successful getCityTypes response and dismisses the progress shown in
     * checkCityAndAdd. The supported type codes arrive as strings and are parsed to integers. If
     * the requested type is among them, the city id goes onto payProjects and the edit screen
     * opens with true. Otherwise the not-supported screen receives both payProjects and the
     * response.
     */
    private void onCityTypesLoaded(CityTypesBean bean, int type) {
        dismissProgress();
        List<String> list = bean.types;
        List<Integer> types = new LinkedList<>();
        for (int i = 0; i < list.size(); i ++) {
            types.add(Integer.parseInt(list.get(i)));
        }

        if (types.contains(type)) {
            payProjects.cityId = bean.cityId;
            LifePayInfoEditFragment.launch(getContext(), payProjects, true, getString(R.string.pdditional_payment_account));
        } else {
            LifePayNotSupportFragment.launch(getContext(), payProjects, bean);
        }
    }

    /**
     * Codes 1 to 3 record the type on payProjects, start the city check and report an add event.
     * Code 4 opens MobilePayFragment with no city check, and other codes do nothing. The event is
     * reported after checkCityAndAdd, which may already have opened a screen or sent a request.
     */
    private void addAccount(int type) {
        switch (type) {
            case 1:
                payProjects.type = 1;
                checkCityAndAdd(payProjects.type);
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Life_Water", "添加水账户");
                break;
            case 2:
                payProjects.type = 2;
                checkCityAndAdd(payProjects.type);
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Life_Electricity", "添加电账户");
                break;
            case 3:
                payProjects.type = 3;
                checkCityAndAdd(payProjects.type);
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Life_Gas", "添加燃气账户");
                break;
            case 4:
                MobilePayFragment.start(getContext());
                break;
        }
    }

    private void checkCityAndAdd(int type) {
        // The city name is read from the default cache under the TerminusLocation class name plus
        // "_key". With nothing cached, the user first picks a city in CityChooseFragment.
        String cityName = new Query<String>(CacheManager.getDefault(), TerminusLocation.class.getName() + "_key").get();
        payProjects.cityName = cityName;
        if (TextUtils.isEmpty(cityName)) {
            CityChooseFragment.start(getContext(), payProjects, true);
        } else {
            // On success this progress is dismissed in onCityTypesLoaded.
            showWaitingProgress();
            sendRequest(ApiClient.getInstance().getPaymentApi().getCityTypes("", cityName), out -> onCityTypesLoaded(out, type));
        }
    }

    /**
     * Expandable adapter with swipeable child rows. swipeHelper is given the key from flatPosition
     * both when a row is bound and when it is removed.
     */
    private class PayAccountAdapter extends GroupedExpandableAdapter<PayAcountBean> implements
            com.daimajia.swipe.interfaces.SwipeAdapterInterface {

        protected SwipeAdapterHelper swipeHelper = new SwipeAdapterHelper(this);

        public PayAccountAdapter(PinnedHeaderExpandableListView view, Context context) {
            super(view, context);
        }

        /**
         * Takes a flatPosition key, not a list index.
         */
        public void closeItem(int position) {
            swipeHelper.removePosition(position);
        }

        @Override
        public boolean isDataEmpty() {
            // Empty means there are no groups. Because showPayAccounts adds a group for each array
            // name, a load with zero accounts still counts as non-empty when the array has
            // entries.
            return groups == null || groups.size() == 0;
        }

        @Override
        protected View createChildView(ViewGroup parent) {
            // Each child row is fixed at 60 dp, converted to pixels for the screen density.
            View result = LayoutInflater.from(getContext()).inflate(R.layout.life_home_pay_item, null);
            result.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(getContext(), 60)));
            return result;
        }

        @Override
        protected View createGroupView() {
            View v = mInflater.inflate(R.layout.life_pay_item, null);
            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            return v;
        }

        @Override
        protected void bindGroupView(View view, int groupPosition) {
            PayAcountBean item;

            // The divider with id view is hidden only above the first group.
            if (groupPosition == 0) {
                view.findViewById(R.id.view).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.view).setVisibility(View.VISIBLE);
            }
            TextView text = (TextView) view.findViewById(R.id.life_pay_tv);
            ImageView imageView = (ImageView) view.findViewById(R.id.life_pay_iv);

            // A group with accounts shows the add icon and takes its type and icon from its first
            // child. An empty group shows the add text and builds a template bean from the group
            // name with getByTypeName.
            if (getChildrenCount(groupPosition) > 0) {
                TextView add = (TextView) view.findViewById(R.id.account_number_add_tv);
                view.findViewById(R.id.account_number_add_iv).setVisibility(View.VISIBLE);
                add.setVisibility(View.GONE);
                item = (PayAcountBean) getChild(groupPosition, 0);
                PayAcountBean finalBean = item;
                view.setOnClickListener(v -> {
                    // The count is read at click time. At 20 or more accounts a limit toast
                    // appears instead of an add.
                    if (getChildrenCount(groupPosition) >= 20) {
                        ToastUtil.show("用户数据已达上限", getContext());
                    } else {
                        addAccount(finalBean.type);
                    }
                });
                imageView.setBackgroundResource(item.getIconId());
            } else {
                TextView add = (TextView) view.findViewById(R.id.account_number_add_tv);
                view.findViewById(R.id.account_number_add_iv).setVisibility(View.GONE);
                add.setVisibility(View.VISIBLE);
                item = PayAcountBean.getByTypeName(groups.get(groupPosition).getName());
                PayAcountBean finalBean = item;
                view.setOnClickListener(v -> addAccount(finalBean.type));
                imageView.setBackgroundResource(item.getIconId());
            }
            text.setText(item.getTypeName());
        }

        @Override
        protected void bindChildView(View view, int groupPosition, int childPosition, boolean isLastChild) {
            PayAcountBean adapter = (PayAcountBean) getChild(groupPosition, childPosition);
            // The row title is the bill key, plus " | " and the remark when one is set, e.g. "1234
            // | Home".
            if (TextUtils.isEmpty(adapter.Remark)) {
                ((CommonListItemView) view.findViewById(R.id.name_view)).setText(adapter.BillKey);
            } else {
                ((CommonListItemView) view.findViewById(R.id.name_view)).setText(adapter.BillKey + " | " + adapter.Remark);
            }
            // Deletes on the server by account Id. The swipe state is cleared and the child
            // removed locally only after success; errors go to defaultRetrofitErrorHandle.
            view.findViewById(R.id.btn_remove).setOnClickListener(v -> {
                showWaitingProgress();
                Observable obs = ApiClient.getInstance().getPaymentApi().deleteUserAccount(adapter.Id);
                sendRequest(obs, result -> {
                    dismissProgress();
                    ToastUtil.show(getContext().getString(R.string.pair_record_hint_delete_success), getContext());
                    // closeItem runs before removeItem and uses positions captured when the row
                    // was bound.
                    closeItem(flatPosition(groupPosition, childPosition));
                    removeItem(groupPosition, adapter);
                }, LifePayHomeFragment.this::defaultRetrofitErrorHandle);
            });
            // The key is group*10+child, so group 2, child 3 gives 23.
            swipeHelper.bindSwipeLayout(view, flatPosition(groupPosition, childPosition));
        }

        // Position key used by the swipe helper for a child row
        private int flatPosition(int groupPosition, int childPosition) {
            return groupPosition * 10 + childPosition;
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isEmpty() {
            // The list view never sees this adapter as empty; isDataEmpty holds the real check.
            return false;
        }
    }
}
