/*
 * Shows a country and region picker. On refresh it loads country codes from the home API, groups
 * them by the first letter of the pinyin of each name's first character, and shows them in a
 * pinned-header expandable list with a section index. Typing in the search box filters the cached
 * list by name substring or pinyin prefix and swaps the grouped list for a flat result list.
 * Picking an entry from either list puts the CountryCodeBean under "country.bean" in the result
 * intent, sets RESULT_OK and finishes the host activity. Search only finds entries after a load
 * has stored countryCodes.
 */
package com.dorsario.lock.community.visitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.lock.util2.PinyinUtil;

import app.ui.helper.DensityUtil;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.PtrFrameLayout;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.lock.AppConstant;
import com.dorsario.lock.adapter.GroupedExpandableAdapter;
import com.dorsario.lock.bean.NamedItem;
import com.dorsario.lock.community.visitor.bean.CountryCodeBean;
import com.dorsario.lock.fragments.PullToRefreshExpandListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryCodeFragment extends PullToRefreshExpandListFragment<NamedItem<CountryCodeBean>> implements TextWatcher {
	private RelativeLayout noSearchTextView;
	private EditText       searchEditText;
	private ListView searchListView;
	private CountryCodeSearchAdapter searchAdapter;
	private TextView hintTextView;
	/**
	 * Set in onViewCreated and used by requestRefreshData to fetch the country list.
	 */
	private LockApiService2 visitorService;
	//服务器返回数据
	private ArrayList<CountryCodeBean>  countryCodes;
	/**
	 * Opens this fragment in a TitleBarFragmentActivity with a fixed title and no extras. The
	 * caller gets the chosen bean under "country.bean" in onActivityResult with the given
	 * requestCode.
	 */
	public static void startForResult(Fragment fragment, int requestCode){
		Intent intent = TitleBarFragmentActivity.createIntent(fragment.getActivity(), "选择国家/地区", null, CountryCodeFragment.class);
		fragment.startActivityForResult(intent,requestCode);
	}
	@Override
	protected int getLayoutRes() {
		return R.layout.country_code_layout;
	}

	@Override
	protected boolean isSectionIndexEnabled() {
		return true;
	}

	@Override
	protected PageAdapter createAdapter(Context context) {
		return new CountryCodeExpandableAdapter((PinnedHeaderExpandableListView) getListView(), context);
	}

	@Override
	protected void requestPage(String keyWord, int page, int pageSize) {

	}

	@Override
	protected void requestRefreshData(int keyWord) {
		// The argument is ignored and getCountryCodes(0) is always requested. Success goes to
		// showGroupedCountries and failure goes to handleLoadError.
		sendRequest(visitorService.getCountryCodes(0), countryCodeBeen -> {
			showGroupedCountries(countryCodeBeen);
		},this::handleLoadError);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		visitorService = ApiClient.getInstance().getHomeApi();
		hintTextView = (TextView) view.findViewById(R.id.ed_tv_hint);
		searchEditText = (EditText) view.findViewById(R.id.ed_write_tag);		  //搜索输入框
		// Only afterTextChanged does any work; the other two TextWatcher callbacks are empty.
		searchEditText.addTextChangedListener(this);
		searchListView = (ListView) view.findViewById(R.id.search_list_view);
		noSearchTextView= (RelativeLayout) view.findViewById(R.id.no_search_text);		   //无搜索结果提示view
	}

	@Override
	public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {
		// Returning false blocks the pull-down gesture, so dragging cannot reload the list.
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	@Override
	public void afterTextChanged(Editable editable) {
		//关键字过滤查找
		if(!TextUtils.isEmpty(getContent())){
			// getContent trims the text, so input of only spaces takes the else branch. Before any
			// load, countryCodes is null and filterCountries shows the no-result view.
			filterCountries(getContent(), countryCodes);
			hintTextView.setVisibility(View.GONE);
			searchEditText.setBackgroundResource(R.drawable.city_search);
		}else{                                                           //搜索文本框为空
			// An empty query hides the search results and the no-result view and brings back the
			// grouped list.
			hintTextView.setVisibility(View.VISIBLE);
			searchEditText.setBackgroundResource(R.color.no_color);
			searchListView.setVisibility(View.INVISIBLE);
			noSearchTextView.setVisibility(View.INVISIBLE);
			getPtrLayout().setVisibility(View.VISIBLE);
		}
	}

	//展示国家列表
	private void showGroupedCountries(ArrayList<CountryCodeBean> countryCodes){
		// Keeps the full list so that filterCountries can search it later.
		this.countryCodes = countryCodes;
		ArrayList<NamedItem<CountryCodeBean>> group = new ArrayList<>();
		// Maps each letter key to its group, so items with the same key share one NamedItem. For
		// example, pinyin "bei" and "ba" both give key "B". The group list keeps the groups for
		// sorting.
		SimpleArrayMap<String,NamedItem<CountryCodeBean>> groupMap = new SimpleArrayMap<>();
		for (CountryCodeBean item : countryCodes) {
			//按照拼音分组
			String country = item.name;
			// The name must be non-empty, because charAt(0) throws on an empty string.
			char firstWorld = country.charAt(0);
			String pinyin ;
			// An entry in AppConstant.PINYIN takes precedence; PinyinUtil is used only when
			// the table has no non-empty value.
			if(TextUtils.isEmpty(AppConstant.PINYIN.get(firstWorld))){
				pinyin = PinyinUtil.toPinyin(item.name.charAt(0));
			}else{
				pinyin = AppConstant.PINYIN.get(firstWorld);
			}
			// An item whose first character gets no pinyin from either source is left out of every
			// group.
			if(!TextUtils.isEmpty(pinyin)){
				// The key is the first pinyin letter in upper case, so "zh..." and "Z..." both
				// fall under "Z".
				String key = pinyin.substring(0, 1).toUpperCase();
				NamedItem<CountryCodeBean> namedItem = groupMap.get(key);
				if(namedItem == null){
					namedItem = new NamedItem<>();
					namedItem.dataList = new ArrayList<>();
					namedItem.name = key;
					group.add(namedItem);
					groupMap.put(key, namedItem);
				}
				namedItem.dataList.add(item);
			}
		}
		PageResult<NamedItem<CountryCodeBean>> pageResult = new PageResult<>();

		// Groups are ordered by NamedItem's own compareTo before they are handed to the base
		// fragment.
		Collections.sort(group);
		pageResult.dataList = group;
		onDataLoaded(pageResult);
	}

	//关键字过滤国家
	private void filterCountries(String keyWord,List<CountryCodeBean> countryCodes){
		//搜索匹配的项目
		List<CountryCodeBean> list = new ArrayList<>();
		// A null or empty list skips the loop, so the result stays empty and the no-result view is
		// shown.
		if(countryCodes != null&&countryCodes.size()>0){

			for (CountryCodeBean countryCode : countryCodes){
				String country = countryCode.name;
				// Joins the pinyin of every character. If two characters give "ab" and "cd",
				// builder holds "abcd" and the keyword "ABC" matches as a prefix.
				StringBuilder builder = new StringBuilder();
				for(int i = 0 ; i<country.length() ;i ++ ){
					//拼音过滤
					builder.append(pinyinOf(country.charAt(i)));
				}

				// The plain name test is a case-sensitive substring match, while the pinyin test
				// below lower-cases both sides and only matches a prefix.
				if(country.contains(keyWord)){

					list.add(countryCode);

				}

				if( builder.toString().toLowerCase().startsWith(keyWord.toLowerCase())){

					list.add(countryCode);

				}

			}

		}
		// Starts in the no-match state. When there are matches, the block below shows the result
		// list and hides the no-result view.
		noSearchTextView.setVisibility(View.VISIBLE);

		getPtrLayout().setVisibility(View.INVISIBLE);
		if(list.size() > 0){

				searchListView.setVisibility(View.VISIBLE);
				noSearchTextView.setVisibility(View.GONE);
				getPtrLayout().setVisibility(View.INVISIBLE);

		}

		// A new adapter is built from the matches on every text change.
		searchAdapter = new CountryCodeSearchAdapter(getContext(), list);
		searchListView.setAdapter(searchAdapter);
		// Returns the host activity's launching intent, with the chosen bean added, as the result.
		searchListView.setOnItemClickListener((adapterView, view1, i, l) -> {
				searchListView.setVisibility(View.GONE);
				CountryCodeBean countryCodeBean = searchAdapter.getItem(i);
				Intent intent = getActivity().getIntent();
				intent.putExtra("country.bean",countryCodeBean);
				getActivity().setResult(Activity.RESULT_OK,intent);
				getActivity().finish();
			});
	}

	//获取汉字拼音
	private String pinyinOf(char word){
		// Uses the same lookup order as showGroupedCountries: a non-empty AppConstant.PINYIN entry
		// first, otherwise PinyinUtil.
		if(TextUtils.isEmpty(AppConstant.PINYIN.get(word))){
			return PinyinUtil.toPinyin(word);
		}else{
			return AppConstant.PINYIN.get(word);
		}
	}

	private String getContent(){
		return searchEditText.getEditableText().toString().trim();
	}

	/**
	 * Expandable adapter for the grouped list. Group rows show the key letter and child rows show
	 * one country with its code.
	 */
	private class CountryCodeExpandableAdapter extends GroupedExpandableAdapter<CountryCodeBean>{
		public CountryCodeExpandableAdapter(PinnedHeaderExpandableListView expandableView, Context context) {
			super(expandableView, context);
		}

		@Override
		protected void bindChildView(View convertView, int groupPosition, int childPosition, boolean isLastChild) {
			// Shows the row as "name + code", for example "X + 86" when the name is "X" and the
			// code is "86".
			CountryCodeBean countryCode = (CountryCodeBean) getChild(groupPosition,childPosition);
			((TextView)convertView.findViewById(R.id.villageNameTv)).setText(countryCode.name+" + "+countryCode.countryCode);

			((TextView)convertView.findViewById(R.id.villageAddressTv)).setVisibility(View.GONE);

			// Hides the divider view of the reused village item layout.
			convertView.findViewById(R.id.line).setVisibility(View.GONE);

			// A tap returns the bean in a fresh Intent with RESULT_OK and closes the host
			// activity.
			convertView.setOnClickListener(view -> {
				Intent intent = new Intent();
				intent.putExtra("country.bean",countryCode);
				getActivity().setResult(Activity.RESULT_OK,intent);
				getActivity().finish();
			});
		}

		@Override
		protected View createChildView(ViewGroup parent) {
			View convertView = mInflater.inflate(R.layout.region_village_item_layout, null);
			// Row height is fixed at 44dp, converted to pixels by DensityUtil.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 44f));
			convertView.setLayoutParams(params);
			convertView.setBackgroundColor(Color.WHITE);
			return convertView;
		}

		@Override
		protected View createGroupView() {
			View groupView = mInflater.inflate(R.layout.section_group_header, null);
			// Group headers are 30dp high.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 30f));
			groupView.setLayoutParams(params);
			return groupView;
		}

		@Override
		protected void bindGroupView(View convertView, int groupPosition) {
			// The header layout's root must be a TextView; it is cast directly and given the
			// group's letter.
			TextView textView = (TextView) convertView;
			textView.setText(groups.get(groupPosition).getName());
		}

	}

	/**
	 * Flat adapter for search results. Each row shows "name + code".
	 */
	private class CountryCodeSearchAdapter extends ListAdapter<CountryCodeBean>{
		private final LayoutInflater mInflater;
		public CountryCodeSearchAdapter(Context context,List<CountryCodeBean> items) {
			super(items);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchItemHolder holder ;
			// Uses the holder pattern: a new holder stores itself as the view's tag, so recycled
			// views get it back through getTag.
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.search_country_item, parent, false);
				holder = new SearchItemHolder(convertView);
			}else{
				holder = (SearchItemHolder) convertView.getTag();
			}
			holder.bind(getItem(position));
			return convertView;
		}
		private class SearchItemHolder{

			private final TextView nameTextView;

			public SearchItemHolder(View rootView){
				rootView.setTag(this);
				nameTextView = (TextView) rootView.findViewById(R.id.tv_search_text);
			}

			public void bind(CountryCodeBean countryCode){
				nameTextView.setText(countryCode.name+" + "+countryCode.countryCode);
			}
		}
	}
}
