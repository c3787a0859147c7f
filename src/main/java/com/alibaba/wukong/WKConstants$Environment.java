/*
 * Names three deployment environments, each with the short string that getValue returns; SANDBOX
 * gives "test" and PRERELEASE gives "pub".
 */
package com.alibaba.wukong;

public enum WKConstants$Environment
{
    ONLINE("online"),
    SANDBOX("test"),
    PRERELEASE("pub");
    
    private final String value;
    
    private WKConstants$Environment(String value)
    {
        this.value = value;
    }
    
    public String getValue()
    {
        return value;
    }
}
