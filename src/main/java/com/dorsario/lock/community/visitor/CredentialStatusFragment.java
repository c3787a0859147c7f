/*
 * Shows the status page of a pass credential. start puts a CredentialBean under "extra_data" and
 * opens this fragment titled with the pass string. onActivityCreated reads the bean back and sets
 * the status text for the TAKEBACK and OVERDUE states. statusText is found in onViewCreated, which
 * runs before onActivityCreated. Any other state leaves the layout's default text in place.
 */
package com.dorsario.lock.community.visitor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.community.visitor.bean.CredentialBean;
import com.dorsario.tjjrj.R;

/**
 * 二维码有效/无效的页面
 */
public class CredentialStatusFragment extends BaseFragment {
    private TextView statusText;

    public static void start(Fragment fragment, CredentialBean credentialBean) {
        Bundle extras = new Bundle();
        extras.putSerializable("extra_data", credentialBean);
        fragment.startActivity(TitleBarFragmentActivity.createIntent(fragment.getContext(),
                fragment.getString(R.string.pass), extras, CredentialStatusFragment.class));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments exist only when the fragment is launched through start; the cast expects a
        // CredentialBean there.
        CredentialBean credentialBean = (CredentialBean) getArguments().getSerializable("extra_data");
        if(credentialBean.getCredentialState()==CredentialBean.CredentialState.TAKEBACK){
            statusText.setText(getString(R.string.pass_be_overdue));
        }else if(credentialBean.getCredentialState()==CredentialBean.CredentialState.OVERDUE){
            statusText.setText(getString(R.string.pass_be_overdue));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.credential_status_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusText = (TextView) view.findViewById(R.id.statusTv);
    }
}
