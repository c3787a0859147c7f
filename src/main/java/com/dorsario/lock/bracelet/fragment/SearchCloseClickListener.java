/*
 * Closes the search screen by finishing the fragment's host activity when the view is clicked.
 */
package com.dorsario.lock.bracelet.fragment;

import android.view.View;

class SearchCloseClickListener implements View.OnClickListener {
    final BraceletSearchFragment fragment;

    SearchCloseClickListener(BraceletSearchFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
