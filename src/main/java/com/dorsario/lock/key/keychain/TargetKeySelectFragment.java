/*
 * Lists the account's non-special keys by display name in a multiple-choice list and, on Next,
 * launches the key fob copy screen for a result with the ticked keys. The keys list and the names
 * adapter are built in the same order, so a checked list position is also an index into keys. A
 * RESULT_OK from the copy screen closes this screen's activity.
 */
package com.dorsario.lock.key.keychain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.utils.KeyUtils;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

/**
 * Picks the paired keys to copy onto a key fob. Next opens the copy screen with the ticked keys;
 * when the copy is done this screen closes too.
 */
public class TargetKeySelectFragment extends BaseFragment {

    /**
     * Matches the copy screen's result in onActivityResult.
     */
    private static final int REQUEST_COPY = 1;
    /**
     * Loaded in onViewCreated and read by the Next button; index i is the key shown at list row i.
     */
    private ArrayList<KeyBean> keys;
    private ListView keyList;

    public static void launch(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.key_chain_select_title), null, TargetKeySelectFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_target_key_select, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        keys = LockDatabase.getInstance().getNonSpecialKeys();
        ArrayList<String> names = new ArrayList<>();
        for (KeyBean key : keys) {
            names.add(KeyUtils.getDisplayKeyName(getContext(), key));
        }
        keyList = (ListView) view.findViewById(R.id.lv_target_keys);
        // Multiple choice lets the list keep a checked state per position.
        keyList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        keyList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, names));
        Button next = (Button) view.findViewById(R.id.btn_target_next);
        next.setOnClickListener(v -> {
            ArrayList<KeyBean> selected = new ArrayList<>();
            // Positions never touched are absent from this array and read as false from get.
            SparseBooleanArray checked = keyList.getCheckedItemPositions();
            for (int i = 0; i < keys.size(); i++) {
                if (checked.get(i)) {
                    selected.add(keys.get(i));
                }
            }
            // With nothing ticked, Next does nothing.
            if (!selected.isEmpty()) {
                KeyChainProductFragment.launch(this, REQUEST_COPY, selected);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COPY && resultCode == Activity.RESULT_OK) {
            // Any other result, such as backing out of the copy screen, keeps this screen open
            // with its ticks.
            getActivity().finish();
        }
    }
}
