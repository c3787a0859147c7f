/*
 * Preference listener that rebuilds the search screen's empty-state chips each time the stored
 * search words change.
 */
package com.dorsario.lock.key;

import android.content.SharedPreferences;
import android.text.TextUtils;

class SearchWordsPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final SearchRegionFragment fragment;

    SearchWordsPrefListener(SearchRegionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes to any other key are ignored. The container is cleared before the new chip view
        // is added, so it ends up holding exactly one child.
        if (TextUtils.equals(key, "search_region_words")) {
            fragment.emptyContainer.removeAllViews();
            fragment.emptyContainer.addView(fragment.createRegionChips());
        }
    }
}
