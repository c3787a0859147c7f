/*
 * Holds one notification entry for a fitness device: the source app's id and package, the message
 * title and content, its type, whether it is enabled and a response flag, with two text forms for
 * logging.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.MessageType;

/**
 * message data model for fitness device
 */
public class AppMessage {
    private int appId;
    private String packageName;
    private String title;
    private String content;
    private MessageType type;
    private boolean enable;
    private boolean responseStatus;

    public void setResponseStatus(boolean responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public int getAppId() {
        return appId;
    }

    public String getContent() {
        return content;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public MessageType getType() {
        return type;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Lists every field, including responseStatus and the raw enable boolean, which describe
        // leaves out or rewords.
        return "AppMessage [appId=" + appId + ", packageName=" + packageName
                + ", title=" + title + ", content=" + content + ", type="
                + type + ", enable=" + enable + ", responseStatus=" + responseStatus + "]";
    }

    /**
     * Builds a short summary from id, package, type and an enable/disable word only, so two
     * messages differing only in title, content or responseStatus describe the same; appId 7
     * enabled gives "{id=7, packet=..., type=..., status=enable}".
     */
    public String describe() {
        StringBuffer buffer = new StringBuffer();
        String state = enable ? "enable" : "disable";
        buffer.append("{").append("id=" + appId)
                .append(", packet=" + packageName)
                .append(", type=" + type)
                .append(", status=" + state)
                .append("}");
        return buffer.toString();
    }

    public boolean isResponseStatus() {
        return responseStatus;
    }
}
