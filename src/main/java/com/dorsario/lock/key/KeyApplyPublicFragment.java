/*
 * The first tab of KeyApplyMainFragment: a single page whose btn_apply_now button opens
 * KeyApplyFragment. The fragment is its own click listener and only that button is registered, so
 * the id check in onClick is the whole dispatch.
 */
package com.dorsario.lock.key;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.tjjrj.R;

public class KeyApplyPublicFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_apply_now) {
            KeyApplyFragment.start(getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_apply_public_21_below, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btn_apply_now).setOnClickListener(this);
    }

}
