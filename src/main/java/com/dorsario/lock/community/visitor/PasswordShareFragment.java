/*
 * Shows a one-time door password and shares it. start puts a JSON string under "extra_data" and a
 * QrcodeInfoBean under "extra_bean". onViewCreated parses the JSON into a string map, shows
 * "Password" and the "EndTime" expiry, and shows the village address2 as the door. A click on
 * WeChat, QQ or SMS builds a text share model from the password, address and formatted end time
 * and sends it with the matching share type. sharedPassword and mEndTime carry the parsed values
 * to onClick.
 */
package com.dorsario.lock.community.visitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.community.visitor.bean.QrcodeInfoBean;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.share.ShareDispatcherFactory;
import com.dorsario.lock.share.ShareManager;
import com.dorsario.lock.share.model.OriginalShareModel;
import com.dorsario.lock.share.model.ShareModelHelper;
import com.dorsario.tjjrj.R;

import java.util.Map;

/**
 *一次性密码分享界面
 * 包括分享按钮
 */

public class PasswordShareFragment extends BaseFragment implements View.OnClickListener{
    private TextView      doorTextView;

    private TextView      efficacyTextView;

    private TextView      wxTextView;

    private TextView      qqTextView;

    private TextView      msgTextView;

    private TextView      password;

    /**
     * Filled from the parsed "Password" value and used as the password in the share text.
     */
    private String        sharedPassword;

    private String mEndTime; //密码结束时间

    private QrcodeInfoBean  qrcodeInfo;

    public static void start(Context context, String airtitleBar, String data, QrcodeInfoBean qrcodeInfo){
        Bundle extras = new Bundle();
        extras.putString("extra_data", data);
        extras.putSerializable("extra_bean",qrcodeInfo);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, airtitleBar, extras, PasswordShareFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.visitor_once_password,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        qrcodeInfo = (QrcodeInfoBean) getArguments().getSerializable("extra_bean");
        doorTextView = (TextView) view.findViewById(R.id.password_door);
        password = (TextView) view.findViewById(R.id.password);
        efficacyTextView = (TextView) view.findViewById(R.id.password_efficy);
        qqTextView  = (TextView) view.findViewById(R.id.qqTv);
        msgTextView = (TextView) view.findViewById(R.id.msgTv);
        wxTextView  = (TextView) view.findViewById(R.id.wxTv);
        wxTextView.setOnClickListener(this);
        msgTextView.setOnClickListener(this);
        qqTextView.setOnClickListener(this);

        Map<String,String> map = null;
        new PasswordShareMapTypeToken(this).getType();
        try {
            // Any exception here is caught and printed: bad JSON, a null map, or a missing or
            // non-numeric "EndTime". Fields set before the failing step keep their values and the
            // rest stay null.
            map = GsonHolder.getDefault().fromJson(getArguments().getString("extra_data"), new PasswordShareMapTypeToken(this).getType());
            password.setText(map.get("Password"));
            sharedPassword = map.get("Password");
            // EndTime comes in seconds and is multiplied by 1000 for DateUtils. For example, "90"
            // becomes 90000 ms.
            long WTTLongTime = (Long.parseLong(map.get("EndTime")))*1000;
            //时效
            efficacyTextView.setText(getString(R.string.visitor_once_efficacy)+ DateUtils.formatTime(WTTLongTime));
            mEndTime = DateUtils.formatTime(WTTLongTime);
        }catch (Exception e){
            e.printStackTrace();
        }

        // This runs outside the try, so qrcodeInfo and its villageInfo must be non-null.
        doorTextView.setText(qrcodeInfo.villageInfo.address2);
    }

    @Override
    public void onClick(View view) {
        // With no password shown, for example when parsing failed early, nothing is shared.
        if(TextUtils.isEmpty(password.getText())){
            return;
        }
        //分享内容
        String shareText = getString(R.string.once_password_share,sharedPassword,qrcodeInfo.villageInfo.address2,mEndTime);
        // The launcher icon is decoded on each click and used as the share thumbnail.
        Bitmap icon = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
        // One model serves all three targets. It is built before the switch, so the share text is
        // the same for each.
        OriginalShareModel model = ShareModelHelper.createShareModel(ShareManager.Type.TEXT,getString(R.string.pass_password),shareText,"",icon,getContext());
        switch (view.getId()){
            case R.id.wxTv:
                ShareDispatcherFactory.create(getContext()).share(getActivity(),model, ShareManager.ShareType.WX);
                break;
            // Only the QQ friend share sets an H5 link on the model; WeChat and SMS send it
            // unchanged.
            case R.id.qqTv:
                //qq好友 H5地址
                model.setH5Link("http://webapp.vendor.example/go/download_app");
                ShareDispatcherFactory.create(getContext()).share(getActivity(),model, ShareManager.ShareType.QQ_FRIEND);
                break;
            case R.id.msgTv:
                //短信分享
                ShareDispatcherFactory.create(getContext()).share(getActivity(),model, ShareManager.ShareType.SMS);
                break;
        }
    }
}
