package com.dorsario.lock.login;

import app.event.BusEvent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Posted when WeChat answers the login authorisation request; LoginFragment exchanges its code.
 */
public class WeChatAuthRespHolder implements BusEvent {
    public final SendAuth.Resp authResp;

    public WeChatAuthRespHolder(SendAuth.Resp authResp) {
        this.authResp = authResp;
    }
}
