package wechat;

public class WechatConnection {
}
