/*
 * Lets the user pick a city for a payment project. It loads the cities for the project's type and
 * groups them under the upper-case first letter of their pinyin in a pinned-header expandable
 * list, with a header showing the located city and hot-city tags. Typing in the search box swaps
 * the grouped list for a flat list filtered by name or pinyin prefix. A pick either opens the
 * payment-info edit screen (add mode) or returns the bean as the activity result, then finishes
 * the host activity. The located city is first checked by a city-types request, and an unsupported
 * type opens the not-supported screen instead.
 */
package com.dorsario.lock.community.life;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.SimpleArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.baselib.cache.CacheManager;
import com.dorsario.baselib.cache.Query;
import com.dorsario.baselib.location.LocationProvider;
import com.dorsario.baselib.location.TerminusLocation;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.PtrFrameLayout;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.lock.AppConstant;
import com.dorsario.lock.adapter.GroupedExpandableAdapter;
import com.dorsario.lock.bean.NamedItem;
import com.dorsario.lock.community.bean.CityTypesBean;
import com.dorsario.lock.community.bean.HotCitiesBean;
import com.dorsario.lock.community.bean.LifePayCityBean;
import com.dorsario.lock.community.bean.PayProjectsBean;
import com.dorsario.lock.fragments.PullToRefreshExpandListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

import com.dorsario.lock.util2.PinyinUtil;
import app.ui.helper.DensityUtil;

/**
 * Group items are NamedItem letters, each holding that letter's PayProjectsBean cities. The
 * fragment is also its own click listener for the location text and its own text watcher for the
 * search box.
 */
public class CityChooseFragment extends PullToRefreshExpandListFragment<NamedItem<PayProjectsBean>>
        implements View.OnClickListener, TextWatcher {

    /**
     * Filled by handleCityList. allCities stays null until the first city list arrives, and
     * filterCities treats null as an empty list.
     */
    private List<HotCitiesBean> hotCities;
    private List<PayProjectsBean> allCities;
    private TextView searchHintView;
    private EditText searchEditText;
    private ListView searchListView;
    /**
     * Last hot city visited by the tag-building loop. The tag click handlers capture their own
     * parameter, not this field.
     */
    private HotCitiesBean hotCity;
    private RelativeLayout noSearchTextLayout;
    /**
     * Read from the "isAdd" argument. True opens the edit screen after a pick; false returns the
     * bean as RESULT_OK data.
     */
    private boolean isAdd;
    /**
     * Project type copied from selectedProject in onViewCreated. It selects which cities
     * requestPage fetches and which types handleCityTypes accepts.
     */
    private Integer mType;
    private TextView searchHistoryView;
    private CityListAdapter searchAdapter;
    /**
     * Project passed in under "extra.key_bean". Picks either copy its type and name onto the
     * chosen city or write the city straight into it.
     */
    PayProjectsBean selectedProject;
    /**
     * True when no city was cached. Tapping the location text then starts a new location request
     * instead of using mCityName.
     */
    boolean locating = false;
    /**
     * Cached located city name, or the re-location prompt text when the cache is empty.
     */
    String mCityName;
    /**
     * Handed to LocationProvider when the location text is tapped while locating.
     */
    private LocationProvider.LocationCallback locationCallback = new CityLocationCallback(this);
    private FlowLayout hotCityContainer;
    TextView locationCityView;

    /**
     * Inflates the header holding the location text, the hot-city container and the hot-city
     * label. handleCityList calls it once, before it fills hotCityContainer, which is null until
     * then.
     */
    private void addHeaderViews(ListView listView) {
        View headview = LayoutInflater.from(getActivity()).inflate(R.layout.life_pay_header, null);
        hotCityContainer = (FlowLayout) headview.findViewById(R.id.hot_city_container);
        locationCityView = (TextView) headview.findViewById(R.id.location_city_tv);
        locationCityView.setText(mCityName);
        searchHistoryView = (TextView) headview.findViewById(R.id.search_text_history);
        locationCityView.setOnClickListener(this);
        listView.addHeaderView(headview);
    }

    /**
     * Trimmed search text, so input made only of spaces counts as empty in afterTextChanged.
     */
    private String getContent() {
        return searchEditText.getEditableText().toString().trim();
    }

    /**
     * Builds a full pinyin string for each city from each character's pinyin. It keeps the city if
     * its name contains the query or if the pinyin starts with the query, ignoring case. For
     * example, characters with pinyin "bei" and "jing" give "beijing", so the query "BeiJ" matches
     * after lowercasing. The result replaces the search list's adapter, and the item click handler
     * is set again on each call.
     */
    private void filterCities(String charSequence, List<PayProjectsBean> precinctBeans) {

        List<PayProjectsBean> precinctBeen = new ArrayList<PayProjectsBean>();
        // A null source list gives an empty result, which shows the no-results layout.
        if(precinctBeans != null) {
            for (PayProjectsBean precinctBean : precinctBeans)
            {

                String cityName = precinctBean.cityName;
                StringBuilder pinyin = new StringBuilder();
                // getPinyin falls back to PinyinUtil when the PINYIN table has no entry for a
                // character.
                for(int i=0;i<cityName.length();i++) {
                    pinyin.append(getPinyin(cityName.charAt(i)));
                }
                if (cityName.contains(charSequence)) {
                    precinctBeen.add(precinctBean);
                }
                if (pinyin.toString().toLowerCase()
                        .startsWith(charSequence.toLowerCase())) {
                    precinctBeen.add(precinctBean);
                }
            }
        }
        // Starts from the no-results state with the grouped list hidden. A non-empty result then
        // shows the search list and hides the no-results layout.
        noSearchTextLayout.setVisibility(View.VISIBLE);
        getPtrLayout().setVisibility(View.INVISIBLE);
        if (precinctBeen.size() > 0) {
            searchListView.setVisibility(View.VISIBLE);
            noSearchTextLayout.setVisibility(View.GONE);
            getPtrLayout().setVisibility(View.INVISIBLE);
        }
        searchAdapter = new CityListAdapter(getContext(), precinctBeen);
        searchListView.setAdapter(searchAdapter);
        // position indexes searchAdapter, which is the adapter set just above.
        searchListView.setOnItemClickListener((parent, view, position, id) -> {
            searchListView.setVisibility(View.GONE);
            PayProjectsBean bean = (PayProjectsBean) searchAdapter.getItem(position);
            // The city bean comes from the server list, so the project's type and name are copied
            // onto it before it is passed on.
            bean.type = selectedProject.type;
            bean.payProjectName = selectedProject.payProjectName;

            if (isAdd) {
                LifePayInfoEditFragment.launch(
                        getContext(),
                        bean,
                        true,
                        getString(R.string.pdditional_payment_account)
                );
            } else {
                Intent data = new Intent();
                data.putExtra("projects.bean", bean);
                getActivity().setResult(Activity.RESULT_OK, data);
            }
            // Finishes in both branches, so in add mode the city screen closes behind the edit
            // screen.
            getActivity().finish();

        });
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        // Grouped adapter over the pinned-header list; CityExpandableAdapter below binds its rows.
        return new CityExpandableAdapter((PinnedHeaderExpandableListView) getListView(), context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.city_choose_layout;
    }

    @Override
    protected boolean isSectionIndexEnabled() {
        // Turns on the letter index beside the grouped list.
        return true;
    }

    @Override
    public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {
        // Always false, so a pull gesture never starts a refresh.
        return false;
    }

    @Override
    protected void requestRefreshData(int startIndex) {
        // requestPage ignores its arguments, so every refresh reloads the whole city list for
        // mType.
        requestPage(null, 0, startIndex);

    }

    /**
     * Asks the server which project types the named city supports. handleCityTypes receives the
     * answer and dismisses the progress shown here.
     */
    public void requestCityId(String cityName) {
        showWaitingProgress();
        sendRequest(ApiClient.getInstance().getPaymentApi().getCityTypes("", cityName),
                this::handleCityTypes);
    }

    @Override
    public void onClick(View v) {
        // Only the location text is handled; other views fall through the switch.
        switch (v.getId()) {
            case R.id.location_city_tv:
                // With no cached city, the text shows the positioning message while a new location
                // request reports to locationCallback.
                if (locating) {
                    locationCityView.setText(getString(R.string.being_positioned));
                    LocationProvider.getInstance().startRequest(1, locationCallback);
                } else {
                    // Otherwise the cached city is written into the project and then checked
                    // against the project type before use.
                    selectedProject.cityName = mCityName;
                    requestCityId(mCityName);
                }
                break;
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the screen has a
        // search box.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setIndexFontColor(0xff00cbc5);

        // The cache key is the TerminusLocation class name plus "_key". An empty or missing value
        // switches to locating mode.
        mCityName = (String) new Query<>(CacheManager.getDefault(), TerminusLocation.class.getName() + "_key").get();
        if (TextUtils.isEmpty(mCityName)) {
            locating = true;
            mCityName = getString(R.string.community_re_location);
        }
        // start and startForResult set both arguments. selectedProject must be non-null here
        // because its type is read right after.
        selectedProject = (PayProjectsBean) getArguments().getParcelable("extra.key_bean");
        isAdd = getArguments().getBoolean("isAdd");
        mType = selectedProject.type;
        searchHintView = (TextView) view.findViewById(R.id.ed_tv_hint);
        searchEditText = (EditText) view.findViewById(R.id.ed_write_tag);
        // The fragment watches the box itself; afterTextChanged chooses between the filtered and
        // grouped views.
        searchEditText.addTextChangedListener(this);
        searchListView = (ListView) view.findViewById(R.id.search_list_view);
        noSearchTextLayout = (RelativeLayout) view.findViewById(R.id.no_search_text);
    }

    @Override
    protected void requestPage(String keyword, int pageNum, int perPage) {
        // Loads all cities for mType in one request, whatever the keyword or paging values.
        // Results go to handleCityList and failures to handleLoadError.
        sendRequest(ApiClient.getInstance().getPaymentApi().getCities(mType),
                this::handleCityList, this::handleLoadError);

    }

    /**
     * Parses each supported type string as an int; a non-numeric string throws
     * NumberFormatException. If mType is among them, it stores the city id and continues like any
     * other pick. Otherwise it opens the not-supported screen with the project and the city types.
     * The activity finishes in every case.
     */
    private void handleCityTypes(CityTypesBean cityTypesBean) {
        dismissProgress();
        List<String> typesStrArr = cityTypesBean.types;
        List<Integer> types = new LinkedList<Integer>();
        for (int i = 0; i < typesStrArr.size(); i++) {
            types.add(Integer.parseInt(typesStrArr.get(i)));
        }
        // Compares by Integer equality, so a null mType never matches.
        if (types.contains(mType)) {
            selectedProject.cityId = cityTypesBean.cityId;
            if (isAdd) {
                LifePayInfoEditFragment.launch(
                        getContext(),
                        selectedProject,
                        true,
                        getString(R.string.pdditional_payment_account)
                );
            } else {
                Intent data = new Intent();
                data.putExtra("projects.bean", selectedProject);
                getActivity().setResult(Activity.RESULT_OK, data);
            }

        } else {
            LifePayNotSupportFragment.launch(getContext(), selectedProject, cityTypesBean);
        }
        getActivity().finish();
    }

    /**
     * Starts the chooser inside a TitleBarFragmentActivity titled with city_choice. The bundle
     * keys must match the ones read in onViewCreated.
     */
    public static void start(Context context, PayProjectsBean payProjectsBean, boolean isAdd) {
        Intent intent;
        Bundle data = new Bundle();
        data.putParcelable("extra.key_bean", payProjectsBean);
        data.putBoolean("isAdd", isAdd);
        intent = TitleBarFragmentActivity.createIntent(
                context,
                context.getString(R.string.city_choice),
                data,
                CityChooseFragment.class
        );
        context.startActivity(intent);
    }

    /**
     * Uses the same bundle as start, but launches from a fragment. In non-add mode the
     * "projects.bean" result then reaches that fragment's onActivityResult with requestCode.
     */
    public static void startForResult(Fragment fragment, PayProjectsBean payProjectsBean, boolean isAdd, int requestCode) {
        Intent intent;
        Bundle data = new Bundle();
        data.putParcelable("extra.key_bean", payProjectsBean);
        data.putBoolean("isAdd", isAdd);
        intent = TitleBarFragmentActivity.createIntent(
                fragment.getContext(),
                fragment.getString(R.string.city_choice),
                data,
                CityChooseFragment.class
        );
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Groups cities under the upper-case first letter of the pinyin of their first character.
     * groups keeps the letters in first-seen order and map finds them. The groups are then sorted
     * and handed to the list. For example, a city whose first character maps to "shang" goes under
     * "S". Cities whose first character has no pinyin are skipped. The header is added once and
     * the hot-city tags are rebuilt.
     */
    private void handleCityList(LifePayCityBean result) {
        allCities = result.allCityies;
        hotCities = result.HotCities;
        ArrayList<NamedItem<PayProjectsBean>> groups = new ArrayList<>();
        SimpleArrayMap<String, NamedItem<PayProjectsBean>> map = new SimpleArrayMap<>();
        for (PayProjectsBean e : allCities) {
            char c = 0;
            c = e.cityName.charAt(c);
            // The PINYIN table wins; PinyinUtil is used when the table gives an empty value.
            String pinyin = TextUtils.isEmpty(AppConstant.PINYIN.get(c)) ? PinyinUtil.toPinyin(e.cityName.charAt(0)) : AppConstant.PINYIN.get(c);
            if (TextUtils.isEmpty(pinyin)) {
                continue;
            }
            pinyin = pinyin.substring(0, 1).toUpperCase();
            NamedItem<PayProjectsBean> groupItem = map.get(pinyin);
            if (groupItem == null) {
                groupItem = new NamedItem<>();
                groupItem.dataList = new ArrayList<>();
                groupItem.name = pinyin;
                groups.add(groupItem);
                map.put(pinyin, groupItem);
            }
            groupItem.dataList.add(e);
        }

        PageResult<NamedItem<PayProjectsBean>> pageResult = new PageResult<>();
        // Uses NamedItem's natural ordering for the letters; cities inside a group keep their
        // server order.
        Collections.sort(groups);
        pageResult.dataList = groups;

        onDataLoaded(pageResult);

        // Each reload would otherwise stack another header; the count check keeps exactly one.
        if (getListView().getHeaderViewsCount() == 0)
        {
            addHeaderViews(getListView());
        }
        //热门城市标签
        if (hotCities.size() > 0) {
            // Clears the tags from an earlier load before adding the new ones.
            hotCityContainer.removeAllViews();
            for (int i = 0; i < hotCities.size(); i++) {
                hotCity = hotCities.get(i);
                addHotCityView(hotCity, hotCityContainer);
            }
        } else {
            // With no hot cities, both the tag container and its label are hidden.
            hotCityContainer.setVisibility(View.GONE);
            searchHistoryView.setVisibility(View.GONE);
        }
    }

    /**
     * Same table-then-PinyinUtil lookup as handleCityList, for a single character.
     */
    private String getPinyin(char i) {
        return TextUtils.isEmpty(AppConstant.PINYIN.get(i)) ? PinyinUtil.toPinyin(i) :AppConstant.PINYIN.get(i);
    }

    /**
     * Appends one tag for the hot city at the end of the flow layout, sized from dimens with right
     * and top margins. A tap writes the hot city's name and id straight into selectedProject,
     * skipping the city-types check, and then goes on like any other pick.
     */
    private TextView addHotCityView(final HotCitiesBean hotCity, FlowLayout floTxView) {
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_hot_city, null);
        tv.setText(hotCity.cityName);
        tv.setOnClickListener(v -> {
            selectedProject.cityName = hotCity.cityName;
            selectedProject.cityId = hotCity.cityId;
            if (isAdd) {
                LifePayInfoEditFragment.launch(
                        getContext(),
                        selectedProject,
                        true,
                        getString(R.string.pdditional_payment_account)
                );
            } else {
                Intent data = new Intent();
                data.putExtra("projects.bean", selectedProject);
                getActivity().setResult(Activity.RESULT_OK, data);
            }

            getActivity().finish();
        });
        int flowWidth = getResources().getDimensionPixelSize(R.dimen.hot_city_item_width);
        int flowHeight = getResources().getDimensionPixelSize(R.dimen.hot_city_item_height);
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(flowWidth, flowHeight);
        lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.item_list_padding);
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.item_repair_pic_margin);
        floTxView.addView(tv, floTxView.getChildCount(), lp);
        return tv;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Non-empty trimmed text filters allCities. Empty text restores the grouped list and hides
        // both the search list and the no-results layout.
        if (!TextUtils.isEmpty(getContent())) {
            filterCities(getContent(), allCities);
            searchHintView.setVisibility(View.GONE);
            searchEditText.setBackgroundResource(R.drawable.city_search);

        } else {
            searchHintView.setVisibility(View.VISIBLE);
            searchEditText.setBackgroundResource(R.color.no_color);
            searchListView.setVisibility(View.INVISIBLE);
            noSearchTextLayout.setVisibility(View.INVISIBLE);
            getPtrLayout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the grouped city list: group headers show the letter, and child rows show only the
     * city name.
     */
    private class CityExpandableAdapter extends GroupedExpandableAdapter<PayProjectsBean> {
        public CityExpandableAdapter(PinnedHeaderExpandableListView listView, Context context) {
            super(listView, context);
        }

        @Override
        protected void bindChildView(View convertView, int groupPosition, int childPosition, boolean isGroup) {
            PayProjectsBean bean = (PayProjectsBean) getChild(groupPosition, childPosition);
            TextView nameView = (TextView) convertView.findViewById(R.id.villageNameTv);
            TextView addrView = (TextView) convertView.findViewById(R.id.villageAddressTv);
            // The shared row layout has an address and a divider line that this list does not use.
            addrView.setVisibility(View.GONE);
            convertView.findViewById(R.id.line).setVisibility(View.GONE);
            nameView.setText(bean.cityName);
            nameView.setOnClickListener(v -> {
                // A tap picks this city only when selectedProject is set. The project's type and
                // name are copied onto the city bean before it is passed on.
                if(selectedProject != null)
                {
                    bean.type = selectedProject.type;
                    bean.payProjectName = selectedProject.payProjectName;
                    if (isAdd) {
                        LifePayInfoEditFragment.launch(getContext(), bean, true, getString(R.string.pdditional_payment_account));
                    } else {
                        Intent data = new Intent();
                        data.putExtra("projects.bean", bean);
                        getActivity().setResult(Activity.RESULT_OK, data);
                    }
                    getActivity().finish();
                }
            });
        }

        @Override
        protected View createChildView(ViewGroup parent) {
            View convertView = mInflater.inflate(R.layout.region_village_item_layout, null);
            // Rows are 44dp tall, converted to pixels for the current screen density.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 44f)));
            convertView.setBackgroundColor(0xffffffff);
            return convertView;
        }

        @Override
        protected View createGroupView() {
            View view = mInflater.inflate(R.layout.section_group_header, null);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mInflater.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.section_group_height)));
            return view;
        }

        /**
         * The group view is the TextView inflated from section_group_header and shows the group's
         * letter.
         */
        @Override
        protected void bindGroupView(View view, int groupPosition) {
            ((TextView) view).setText(groups.get(groupPosition).getName());
        }
    }

    /**
     * Flat adapter for search results. It holds the list passed in and reuses row views through a
     * view holder.
     */
    class CityListAdapter extends BaseAdapter {


        private List<PayProjectsBean> cities;
        private LayoutInflater mInflater;

        public CityListAdapter(Context context, List<PayProjectsBean> cities) {
            this.cities = cities;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever the result list is rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row caches its name view in its tag; a recycled row reads it back instead of
            // looking it up again.
            CityViewHolder viewHolder = null;
            View view = convertView;
            if (convertView == null) {
                viewHolder = new CityViewHolder();
                view = mInflater.inflate(R.layout.region_village_item_layout, null);

                viewHolder.nameView = (TextView) view
                        .findViewById(R.id.villageNameTv);
                view.setTag(viewHolder);
            } else {
                viewHolder = (CityViewHolder) convertView.getTag();
            }
            PayProjectsBean bean = cities.get(position);

            viewHolder.nameView.setText(bean.cityName);

            return view;
        }

        private class CityViewHolder {
            TextView nameView;
        }
    }
}
