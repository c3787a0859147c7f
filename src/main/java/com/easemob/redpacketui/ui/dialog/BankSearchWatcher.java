/*
 * Filters the bank branch list of BankCityListDialog as the search text changes. A keyword of two
 * or more characters, for which checkKeyword returns false, rebuilds filteredList from bankList by
 * matching branchName. Any other keyword restores originalList in the adapter.
 */
package com.easemob.redpacketui.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.easemob.redpacketsdk.bean.BankInfo;

class BankSearchWatcher implements TextWatcher {
	final BankCityListDialog owner;
	
	BankSearchWatcher (BankCityListDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		String keyword = s.toString();
		if (keyword.length() >= 2 && !owner.checkKeyword(keyword)) { //查询关键字至少2个字才查询
			//在bankList进行匹配
			owner.filteredList.clear();
			for (int i = 0; i < owner.bankList.size(); i++) {
				BankInfo item = owner.bankList.get(i);
				String branchName = item.branchName;
				// contains is case-sensitive and matches anywhere in the branch name.
				if (branchName.contains(keyword)) {
					owner.filteredList.add(owner.bankList.get(i));
				}
			}
			//将过滤后的列表传递给adapter显示
			if (owner.filteredList != null && owner.filteredList.size() > 0) {
				owner.adapter.replaceCities(owner.filteredList);
			}
		} else {
			// Skips the replace when the adapter already holds as many items as originalList; only
			// the counts are compared.
			if (owner.adapter.getCityCount() == owner.originalList.size()) return;
			owner.adapter.replaceCities(owner.originalList);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	
	}
}
