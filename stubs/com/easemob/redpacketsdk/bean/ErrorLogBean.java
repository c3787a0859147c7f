// Stand-in for the red-packet SDK's ErrorLogBean (com.easemob.redpacketsdk.bean), which no
// registry serves: one error-log record, kept in the log file through Java serialization.
package com.easemob.redpacketsdk.bean;

import java.io.Serializable;

public class ErrorLogBean implements Serializable {
    private String name;
    private String url;
    private String timestamp;
    private String errorMsg;
    private String requestId;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public String getErrorMsg() { return errorMsg; }
    public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }
    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
}
