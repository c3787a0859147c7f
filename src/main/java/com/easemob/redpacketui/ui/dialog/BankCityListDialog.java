/*
 * Shows a list of bank provinces, cities or branches and reports the row the user taps to a target
 * fragment. newInstance stores the list and an event tag in the arguments. onCreate reads them
 * back and casts the target fragment to OnBankSelectedListener. initViews then sets the title from
 * the tag, shows a search field only for branch lists, and fills a BankCityAdapter. A tap hands
 * the chosen BankInfo and the same tag to the listener, and then the dialog closes.
 */
package com.easemob.redpacketui.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.presenter.Presenter;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;
import app.redpacket.adapter.BankCityAdapter;
import app.redpacket.ui.listener.ItemClickHelper;
import com.easemob.redpacketsdk.bean.BankInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;
import com.easemob.redpacketui.widget.RPTitleBar;

import java.util.ArrayList;

public class BankCityListDialog extends BaseDialogFragment implements
		ItemClickHelper.OnItemClickListener {
    private OnBankSelectedListener listener;

	/**
	 * originalList is set to the same reference as bankList in onCreate, so both name one list;
	 * filteredList is only created for the branch tag and stays null otherwise.
	 */
	ArrayList<BankInfo>  originalList;
	ArrayList<BankInfo> filteredList;
	ArrayList<BankInfo> bankList;
	BankCityAdapter adapter;
	private EditText searchEditText;

	/**
	 * The tag chooses the title and whether search is shown, and it is passed back unchanged to
	 * onBankSelected so the caller can tell which kind of list produced the pick.
	 */
	private int eventTag;

	@Override
	public Presenter createPresenter() {
		return null;
	}

	public interface OnBankSelectedListener {
		public void onBankSelected(BankInfo info, int eventTag);
	}

	/**
	 * The argument keys must match the ones onCreate reads; onCreate calls getArguments() without
	 * a null check, so the dialog must be built through this method.
	 */
	public static BankCityListDialog newInstance(ArrayList<BankInfo> bankList,
											int eventTag) {
		BankCityListDialog fragment = new BankCityListDialog();
		Bundle args = new Bundle();
		args.putParcelableArrayList("bank_info_list", bankList);
		args.putInt("event_tag", eventTag);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected View getTargetView() {
		return null;
	}

	/**
	 * Requires searchEditText to be bound first; initViews calls this only for the branch tag,
	 * right after the field is found.
	 */
	public void addSearchListener() {
		searchEditText.addTextChangedListener(new BankSearchWatcher(this));
	}
	@Override
	public void onItemClick(View view, int position) {
		// Only branch lists have a search field, so searchEditText is null for other tags and must
		// not reach hideSoftKeyboard.
		if (eventTag == 296) {
			hideSoftKeyboard(searchEditText);
		}
		// The row is read from the adapter's own list, so position indexes the items the adapter
		// holds. listener is called without a null check, so a target fragment must be set before
		// the dialog is shown.
		listener.onBankSelected(adapter.getCities().get(position),
				eventTag);
		dismiss();
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		RPTitleBar titleBar = (RPTitleBar) view.findViewById(ViewIds.title_bar);
        titleBar.setSubTitleVisibility(View.GONE);
		// 276: province, 286: city, 296: bank branch
		if (eventTag == 276) {
			titleBar.setTitle(context.getString(StringResourceIds.choose_province_title));
		}
        if (eventTag == 286) {
            titleBar.setTitle(context.getString(StringResourceIds.choose_city_title));
        }
        if (eventTag == 296) {
			titleBar.setTitle(context.getString(StringResourceIds.choose_bank_branch_title));
			// Created only here, so other tags never get a filtered list.
			filteredList = new ArrayList<>();
			searchEditText = (EditText) view.findViewById(ViewIds.ed_search);
			searchEditText.setVisibility(View.VISIBLE);
			addSearchListener();
        }
        RecyclerView rv = (RecyclerView) view.findViewById(ViewIds.bank_city_list);
		rv.setHasFixedSize(true);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
				context);
		rv.setLayoutManager(layoutManager);
		layoutManager.setAutoMeasureEnabled(true);
		adapter = new BankCityAdapter(eventTag);
		rv.setAdapter(adapter);
		// bankList was loaded in onCreate, which runs before the view is built, so it is available
		// here.
		adapter.addCities(bankList);

		rv.addOnItemTouchListener(new ItemClickHelper(context, this));
	}

	@Override
	protected int getLayoutId() {
		return RedPacketLayouts.rp_bank_city_list_dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
            // A null target fragment passes this cast and leaves listener null; only a target of
            // the wrong type is turned into the explicit ClassCastException.
            listener = (OnBankSelectedListener) getTargetFragment();
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Calling Fragment must implement OnItemClickListener");
		}
		eventTag = getArguments().getInt("event_tag");
		bankList = getArguments().getParcelableArrayList("bank_info_list");
        originalList = bankList;
	}

	/**
	 * Returns true and shows a toast only when the keyword exactly equals one of the listed
	 * generic terms; for example, a term with extra characters after it does not match and returns
	 * false.
	 */
	public boolean checkKeyword(String keyword) {
		if (keyword.equals("支行")
				|| keyword.equals("分行")
				|| keyword.equals("交通")
				|| keyword.equals("工商")
				|| keyword.equals("农业")
				|| keyword.equals("建设")
				|| keyword.equals("华夏")) {
			showToast("请输入具体的信息");
			return true;
		}
		return false;
	}

	@Override
    public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the activity as context, which initViews uses for title strings, the layout
		// manager and the item click helper.
		this.context = activity;
	}
}
