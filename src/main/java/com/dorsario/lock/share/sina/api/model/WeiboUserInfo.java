package com.dorsario.lock.share.sina.api.model;

/**
 * The Weibo user whose token the app holds.
 */
public class WeiboUserInfo {
    public String id;
    public String screenName;
}
