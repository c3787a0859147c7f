package com.dorsario.lock.community.visitor.bean;

import java.io.Serializable;

/**
 * What a visitor pass shows: the key and its area, the inviter's phone, the visitor and the
 * validity period (seconds since the epoch). Passed between the invite, preview and send screens
 * as a Serializable extra.
 */
public class QrcodeInfoBean implements Serializable {
    public String keyName;
    public String keyInfo;
    public String keyPhone;
    public String visitorName;
    public String visitorPhone;
    public String visitorDesc;
    public long visitorStartTime;
    public long visitorEndTime;
    public String qrcodeType;
    public CreateVisitorBean.VisitorType visitorType;
    public CreateVisitorBean.KeyInfo villageInfo;
}
