package com.dorsario.lock.guide;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.key.KeyApplyMainFragment;
import com.dorsario.tjjrj.R;

/**
 * The native "how to get a key" page that replaces the web guide's page of that name: it explains
 * that keys come from the property or a family member and leads to the key application.
 */
public class HowGetKeyFragment extends BaseFragment {

    public static void startForResult(Activity activity, Class<? extends Fragment> fragmentClass, int requestCode) {
        activity.startActivityForResult(TitleBarFragmentActivity.createIntent(activity,
                activity.getString(R.string.how_get_key_title), null, fragmentClass), requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_how_get_key, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_apply_key).setOnClickListener(v -> {
            KeyApplyMainFragment.start(getContext());
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        });
    }
}
