/*
 * Shows a permanent share code split into single-character boxes and lets the user send it by SMS
 * or through QQ or WeChat sharing. start() stores the code in a static field before launching the
 * hosting activity, because the launch intent carries no arguments. onViewCreated then reads that
 * field, falling back to the saved instance state if the field is null. The code needs at least
 * six characters; boxes seven to ten are filled and shown only when it has exactly ten.
 */
package com.dorsario.lock.key;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.share.ShareDispatcherFactory;
import com.dorsario.lock.share.ShareManager;
import com.dorsario.lock.share.model.OriginalShareModel;
import com.dorsario.lock.share.model.ShareModelHelper;
import com.dorsario.tjjrj.R;

public class KeySharePasswordSuccessFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static so that start() can hand the value to an instance created later; all instances share
     * it, and the latest start() call wins.
     */
    private static String passwordCode;

    private static final String KEY_PASSWORD_CODE = "password_code";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the code can be restored in onViewCreated if the static field is null when the
        // fragment is recreated.
        outState.putString(KEY_PASSWORD_CODE, passwordCode);
    }

    /**
     * The message body is the authorise-code label followed by the code. The MIME type targets a
     * messaging app, and a toast is shown when no installed app can handle the intent.
     */
    private void sendSms() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sms_body", getResources().getString(R.string.share_success_authorize_code) + passwordCode);
        intent.setType("vnd.android-dir/mms-sms");
        if (intent.resolveActivity(getActivity().getPackageManager()) != null)
            startActivity(intent);
        else
            ToastUtil.show(getString(R.string.no_sms_app_tip), getContext());
    }

    /**
     * Builds a web-page share model with the authorise-code label as title, the code as
     * description and the launcher icon as image, then sends it through the dispatcher for the
     * chosen target.
     */
    private void shareVia(ShareManager.ShareType type) {
        String title = getString(R.string.share_success_authorize_code);
        String desc = passwordCode;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        OriginalShareModel shareModel = ShareModelHelper.createShareModel(
                ShareManager.Type.WEB_PAGE, title, desc, "http://webapp.example/go/download_app",
                bitmap, getActivity());
        ShareDispatcherFactory.create(getContext()).share(getActivity(), shareModel, type);
    }

    public static void start(Context context, String acCode) {
        // Spaces are removed before storing, so the boxes receive one character each.
        passwordCode = acCode.replace(" ", "");
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                "永久密码分享", null, KeySharePasswordSuccessFragment.class));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.authorize_share_qq:
                shareVia(ShareManager.ShareType.QQ_FRIEND);
                break;
            case R.id.authorize_share_wechat:
                shareVia(ShareManager.ShareType.WX);
                break;
            case R.id.authorize_share_message:
                sendSms();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so the layout's root layout parameters are not applied from a
        // container.
        return inflater.inflate(R.layout.fragment_key_share_password_success, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppTitleBar titleBar = getTitleBar();
        // The title bar is styled only when the hosting activity supplies one.
        if (titleBar != null) {
            titleBar.setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
            titleBar.useLightStyle();
            titleBar.setBackResourceId(R.drawable.arrow_back);
            titleBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_attcard_title_blue));
        }
        TextView code_1 = (TextView) view.findViewById(R.id.share_tv_authorize_code_1);
        TextView code_2 = (TextView) view.findViewById(R.id.share_tv_authorize_code_2);
        TextView code_3 = (TextView) view.findViewById(R.id.share_tv_authorize_code_3);
        TextView code_4 = (TextView) view.findViewById(R.id.share_tv_authorize_code_4);
        TextView code_5 = (TextView) view.findViewById(R.id.share_tv_authorize_code_5);
        TextView code_6 = (TextView) view.findViewById(R.id.share_tv_authorize_code_6);
        TextView code_7 = (TextView) view.findViewById(R.id.share_tv_authorize_code_7);
        TextView code_8 = (TextView) view.findViewById(R.id.share_tv_authorize_code_8);
        TextView code_9 = (TextView) view.findViewById(R.id.share_tv_authorize_code_9);
        TextView code_10 = (TextView) view.findViewById(R.id.share_tv_authorize_code_10);
        // Restores from the saved state only when the static field is empty, which happens if the
        // fragment is recreated without start() being called.
        if (passwordCode == null && savedInstanceState != null)
            passwordCode = savedInstanceState.getString(KEY_PASSWORD_CODE);
        passwordCode = passwordCode.replace(" ", "");
        // The first six boxes are always filled, so a code shorter than six characters throws
        // here.
        code_1.setText(passwordCode.substring(0, 1));
        code_2.setText(passwordCode.substring(1, 2));
        code_3.setText(passwordCode.substring(2, 3));
        code_4.setText(passwordCode.substring(3, 4));
        code_5.setText(passwordCode.substring(4, 5));
        code_6.setText(passwordCode.substring(5, 6));
        // Only a ten-character code fills and shows boxes seven to ten; any other length leaves
        // them as the layout defines them.
        if (passwordCode.length() == 10) {
            code_7.setText(passwordCode.substring(6, 7));
            code_7.setVisibility(View.VISIBLE);
            code_8.setText(passwordCode.substring(7, 8));
            code_8.setVisibility(View.VISIBLE);
            code_9.setText(passwordCode.substring(8, 9));
            code_9.setVisibility(View.VISIBLE);
            code_10.setText(passwordCode.substring(9, 10));
            code_10.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.authorize_share_qq).setOnClickListener(this);
        view.findViewById(R.id.authorize_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.authorize_share_message).setOnClickListener(this);
    }
}
