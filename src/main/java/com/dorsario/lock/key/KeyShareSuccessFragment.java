/*
 * Opens a share-success screen whose record button jumps to KeyShareRecordFragment and then closes
 * this screen. Both launchers put an id under "extra_id" and a type under "extra_type", which
 * onViewCreated reads back and forwards.
 */
package com.dorsario.lock.key;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.tjjrj.R;

public class KeyShareSuccessFragment extends BaseFragment {

    public static void start(Context context, KeyBean bean) {
        Bundle args = new Bundle();
        args.putString("extra_id", bean.id);
        // A plain key share always uses type 0.
        args.putInt("extra_type", 0);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, bean.name, args, KeyShareSuccessFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_share_success, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String typeId = getArguments().getString("extra_id");
        int type = getArguments().getInt("extra_type");

        view.findViewById(R.id.success_btn_record).setOnClickListener(v -> {
            KeyShareRecordFragment.start(getContext(), typeId, type);
            // Finishing the host activity means Back from the record screen does not return here.
            getActivity().finish();
        });
    }

    public static void startForVillage(Context context, VillageBean villageBean, HouseBean bean) {
        Bundle args = new Bundle();
        // The id comes from the house, while the screen title uses the village name.
        args.putString("extra_id", bean.id);
        // Village types 0 and 1 map to record type 2 and every other type maps to 1, so type 5
        // gives 1.
        switch (villageBean.type) {
            case 0:
            case 1: {
                args.putInt("extra_type", 2);
                break;
            }
            default: {
                args.putInt("extra_type", 1);
                break;
            }
        }
        context.startActivity(TitleBarFragmentActivity.createIntent(context, villageBean.name, args, KeyShareSuccessFragment.class));

    }
}
