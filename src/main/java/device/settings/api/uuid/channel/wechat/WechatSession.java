package device.settings.api.uuid.channel.wechat;

public class WechatSession {
}
