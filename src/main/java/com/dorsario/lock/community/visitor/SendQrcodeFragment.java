/*
 * Shows the result of sending a visitor pass and lets the user share it by QQ, WeChat or SMS.
 * start puts the QR info and the optional credential into arguments and opens this fragment inside
 * a TitleBarFragmentActivity. onViewCreated finds the views and wires the share buttons and the
 * close action. onActivityCreated then reads the arguments: a present credential shows success and
 * posts VisitorEvent, and an absent one shows failure. onClick builds one web-page share model
 * from qrcodeInfo and credential.shareUrl and sends it to the channel of the tapped button.
 */
package com.dorsario.lock.community.visitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.event.EventBus;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.community.visitor.bean.CredentialBean;
import com.dorsario.lock.community.visitor.bean.QrcodeInfoBean;
import com.dorsario.lock.share.ShareManager;
import com.dorsario.lock.share.ShareDispatcherFactory;
import com.dorsario.lock.share.model.OriginalShareModel;
import com.dorsario.lock.share.model.ShareModelHelper;
import com.dorsario.tjjrj.R;

public class SendQrcodeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * credentailData may be null. That is how a failed send is shown, since onActivityCreated
     * treats a missing credential as failure.
     */
    public static void start(Context context, QrcodeInfoBean data, CredentialBean credentailData) {
        Bundle arg = new Bundle();
        arg.putSerializable("extra_credentail_data", credentailData);
        arg.putSerializable("extra_data", data);

        // The pass string becomes the hosting activity's title, and the arguments bundle is passed
        // to this fragment.
        context.startActivity(
                TitleBarFragmentActivity.createIntent(context,
                        context.getString(R.string.pass),
                        arg,
                        SendQrcodeFragment.class)
        );
    }

    private ImageView loadingImage;
    private ImageView statusImage;
    private TextView statusText;
    private TextView wxShareView, qqShareView, msgShareView;
    private Animation loadingAnimation;
    private QrcodeInfoBean qrcodeInfo;
    private CredentialBean credential;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        qrcodeInfo = (QrcodeInfoBean) getArguments().getSerializable("extra_data");
        credential = (CredentialBean) getArguments().getSerializable("extra_credentail_data");
        if (credential != null) {
            loadingImage.clearAnimation();
            loadingImage.setVisibility(View.INVISIBLE);
            statusImage.setImageResource(R.drawable.visitor_check_succ);
            statusText.setText(getString(R.string.visitor_send_succ));
            // Posted only when a credential exists, so other subscribers hear about successful
            // sends only.
            EventBus.getDefault().post(new VisitorEvent());
        } else {
            loadingImage.clearAnimation();
            loadingImage.setVisibility(View.INVISIBLE);
            statusImage.setImageResource(R.drawable.visitor_check_fail);
            statusText.setText(getString(R.string.visitor_send_fail));
        }
    }

    @Override
    public void onClick(View v) {
        // Sharing is blocked without a credential, because the share link comes from
        // credential.shareUrl.
        if (credential == null) {
            return;
        }

        // The message joins the app name, the key name from qrcodeInfo and a fixed visit text. The
        // title is the "you have a pass" string.
        String shareMsg = "" + getString(R.string.terminus_app_name) + "" + qrcodeInfo.keyName + getString(R.string.visit_content_1);
        String link = credential.shareUrl;
        // The share icon is decoded again on every tap, before it is known which button was
        // pressed.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.visitor_share_icon);
        OriginalShareModel shareModel = ShareModelHelper.createShareModel(
                ShareManager.Type.WEB_PAGE,
                getString(R.string.you_have_a_pass),
                shareMsg, link, icon, getContext());

        // Each button gets a new dispatcher from the factory. Taps from any other view id share
        // nothing.
        switch (v.getId()) {
            case R.id.qqTv:
                ShareDispatcherFactory.create(getContext()).share(getActivity(), shareModel, ShareManager.ShareType.QQ_FRIEND);
                break;
            case R.id.wxTv:
                ShareDispatcherFactory.create(getContext()).share(getActivity(), shareModel, ShareManager.ShareType.WX);
                break;
            case R.id.msgTv:
                ShareDispatcherFactory.create(getContext()).share(getActivity(), shareModel, ShareManager.ShareType.SMS);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.send_qrcode_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title bar's right-hand close text ends the whole hosting activity, not just this
        // fragment.
        getTitleBar().setRightText(getString(R.string.weibo_close), v -> {
            getActivity().finish();
        });
        // The spinner animation is set to a linear 600 ms run. onActivityCreated clears any
        // animation on loadingImage either way.
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.one_key_loading);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setDuration(600);
        statusImage = (ImageView) view.findViewById(R.id.sendStatusImg);
        loadingImage = (ImageView) view.findViewById(R.id.loadingImg);
        statusText = (TextView) view.findViewById(R.id.sendStatusTv);
        qqShareView = (TextView) view.findViewById(R.id.qqTv);
        msgShareView = (TextView) view.findViewById(R.id.msgTv);
        wxShareView = (TextView) view.findViewById(R.id.wxTv);
        wxShareView.setOnClickListener(this);
        msgShareView.setOnClickListener(this);
        qqShareView.setOnClickListener(this);
        // Tints the loading image with the app's common color.
        loadingImage.setColorFilter(getResources().getColor(R.color.common_color));
    }
}
