/*
 * Shows an ad's web page in a bottom sheet. The dialog window is pinned to the bottom at full
 * width. The content area is sized to three fifths of the screen height. A TalkAdWebViewFragment
 * child is placed in that area with the ad URL as its "extra.url" argument, and a fixed fallback
 * address is used when the ad has no URL. After the fragment's own dismiss handling, the dismiss
 * event is passed to any listener set through setOnDismissListener. Instances must come from
 * newInstance, so that the bean argument exists.
 */
package com.dorsario.lock.ad;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.ui.helper.DensityUtil;

import com.dorsario.lock.ad.bean.NewAdResult;
import com.dorsario.tjjrj.R;

public class TalkAdDetailFragment extends DialogFragment {

    public static TalkAdDetailFragment newInstance(NewAdResult.NewAdBean bean) {
        TalkAdDetailFragment fragment = new TalkAdDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra.key_bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.MyWidget_ActionSheet);

        Window w = dialog.getWindow();
        // Clearing the decor padding lets the sheet reach the screen edges.
        w.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // The changed gravity and size take effect on the window only after setAttributes.
        w.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talk_ad_detail_layout, container, false);
    }

    private DialogInterface.OnDismissListener mListener;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional, so a dismiss without one does nothing extra.
        if (null != mListener) {
            mListener.onDismiss(dialog);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View container = view.findViewById(R.id.container);
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        // Integer math multiplies first, so a 1920 px screen gives 5760 / 5 = 1152 px.
        lp.height = DensityUtil.getScreenHeight(getContext()) * 3 / 5;
        view.setLayoutParams(lp);

        NewAdResult.NewAdBean bean = getArguments().getParcelable("extra.key_bean");

        Fragment fragment = new TalkAdWebViewFragment();
        Bundle bundle = new Bundle();
        // The fallback is written back into the bean taken from the arguments, not into a copy
        // made here.
        if (TextUtils.isEmpty(bean.ADURL)) {
            bean.ADURL = "http://www.vendor.example";
        }
        bundle.putString("extra.url", bean.ADURL);
        fragment.setArguments(bundle);
        // This lets the transaction commit even after state has been saved, but the child may be
        // lost on restore.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, "ad")
                .commitAllowingStateLoss();
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener mListener) {
        this.mListener = mListener;
    }
}
