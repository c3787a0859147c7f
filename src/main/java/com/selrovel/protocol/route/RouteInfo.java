/*
 * Carries one lookup result (a host, two address lists and an expiry time), set once in the
 * constructor and read by the router manager when it records new routes.
 */
package com.selrovel.protocol.route;

import java.util.List;

public class RouteInfo {

    private List<String> ips;
    private List<String> fastIps;
    private long expireTime;
    private String host;

    public RouteInfo(String host,List<String> ips, List<String> fastIps, long expireTime){
        this.host = host;
        this.ips = ips;
        this.fastIps = fastIps;
        this.expireTime = expireTime;
    }

    public List<String> getIps() {
        return ips;
    }



    public List<String> getFastIps() {
        return fastIps;
    }


    public long getExpireTime() {
        return expireTime;
    }

    public String getHost() {
        return host;
    }
}
