/*
 * Event-bus message carrying a credential whose state changed. QrcodeRecoverListener posts one
 * after a successful recover with the same bean object it modified.
 */
package com.dorsario.lock.community.visitor.bean;

import app.event.BusEvent;

/**
 * 用户通行证变化消息
 */
public class CredentialChangedEvent implements BusEvent {

    public CredentialBean credential;

    public CredentialChangedEvent(CredentialBean credential) {
        this.credential = credential;
    }

}
