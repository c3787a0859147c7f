/*
 * Holds a connection session's token, a refreshable flag and a label; reset sets all three back to
 * empty.
 */
package com.selrovel.protocol.connection;

import com.alibaba.wukong.auth.SessionToken;

public class ConnectionSession {

    private SessionToken token;

    private boolean refreshable;

    private String label;

    public void reset(){
        this.token = null;
        this.refreshable = false;
        this.label = null;
    }

    public String getLabel() {
        return label;
    }

    public SessionToken getToken() {
        return token;
    }

    public boolean isRefreshable() {
        return refreshable;
    }

    public void setToken(SessionToken token) {
        this.token = token;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRefreshable(boolean refreshable) {
        // The flag can be true only when a token of version 1 or higher is already set, so
        // setToken must come first. With no token, or with version 0, the flag is forced to false
        // whatever value is passed.
        if (token != null && token.getVersion() >= 1)
            this.refreshable = refreshable;
        else
            this.refreshable = false;
    }
}
