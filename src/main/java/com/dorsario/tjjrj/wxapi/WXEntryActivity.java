package com.dorsario.tjjrj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.event.EventBus;

import com.dorsario.lock.login.WeChatAuthRespHolder;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The activity WeChat returns to (the open SDK looks it up as <package>.wxapi.WXEntryActivity).
 * An answer to the login authorisation request is posted as a WeChatAuthRespHolder, which
 * LoginFragment turns into a login; the activity then closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            EventBus.getDefault().post(new WeChatAuthRespHolder((SendAuth.Resp) resp));
        }
    }
}
