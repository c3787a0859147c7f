/*
 * Turns route JSON into a RouteConfig and reads address lists back out of it. parseDomains builds
 * one RouteEntry per domainList object that has a name, and returns null when nothing parses.
 * getIps, getFastIps and getStickyIp then search the entries for the first one named
 * RouteConstants.DEFAULT_DOMAIN and return its data. Parsing stores ipList in the fast-node slot
 * and fastIps in the ip-node slot, and the getters read those slots crosswise, so getIps yields
 * the ipList values and getFastIps yields the fastIps values.
 */
package com.selrovel.protocol.route;

import com.selrovel.protocol.log.LoggerProvider;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteJsonParser {

    private static Logger logger = LoggerProvider.getSdkLogger();

    /**
     * Returns an empty list rather than null when the config, its entries or the matching entry's
     * list is missing; only the first entry with the default name is consulted.
     */
    public static List<String> getIps(RouteConfig config) {

        if (config == null || config.getNodes() == null) {
            return new ArrayList<>();
        }
        List<RouteConfig.RouteEntry> edges = config.getNodes();
        for (RouteConfig.RouteEntry edge : edges) {
            String domain = edge.getName();
            if (!RouteConstants.DEFAULT_DOMAIN.equals(domain)) {
                continue;
            }
            if (edge.getFastNodes() == null) {
                return new ArrayList<>();
            } else {
                return edge.getFastNodes();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Same search as getIps, but reads the ip-node slot, which parseDomains fills from fastIps.
     */
    public static List<String> getFastIps(RouteConfig config) {
        if (config == null || config.getNodes() == null) {
            return new ArrayList<>();
        }
        List<RouteConfig.RouteEntry> edges = config.getNodes();
        for (RouteConfig.RouteEntry edge : edges) {
            String domain = edge.getName();
            if (!RouteConstants.DEFAULT_DOMAIN.equals(domain)) {
                continue;
            }
            if (edge.getIpNodes() == null) {
                return new ArrayList<>();
            } else {
                return edge.getIpNodes();
            }
        }
        return new ArrayList<>();
    }


    /**
     * Returns null, not an empty string, when there is no config, no default entry or a blank
     * sticky value.
     */
    public static String getStickyIp(RouteConfig config) {
        if (config == null || config.getNodes() == null) {
            return null;
        }
        List<RouteConfig.RouteEntry> edges = config.getNodes();
        for (RouteConfig.RouteEntry edge : edges) {
            String domain = edge.getName();
            if (!RouteConstants.DEFAULT_DOMAIN.equals(domain)) {
                continue;
            }
            if (StringUtils.isEmpty(edge.getStickyNode())) {
                return null;
            } else {
                return edge.getStickyNode();
            }
        }
        return null;
    }

    public static RouteConfig parseDomains(String json) {
        try {
            List<RouteConfig.RouteEntry> edges = new ArrayList<>();
            // Malformed JSON or a wrong-typed field throws here or below and ends in the catch, so
            // callers get null rather than an exception.
            JSONObject root = new JSONObject(json);
            if (!root.isNull("domainList")) {
                JSONArray jsonArray = root.getJSONArray("domainList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject nodeJSON = jsonArray.getJSONObject(i);
                    // Objects without a name are skipped entirely, so a list made only of unnamed
                    // entries returns null.
                    if (!nodeJSON.isNull("name")) {
                        RouteConfig.RouteEntry edge = new RouteConfig.RouteEntry();
                        edge.setName(nodeJSON.getString("name"));
                        if (!nodeJSON.isNull("ipList")) {
                            edge.setFastNodes(parseIpArray(nodeJSON.getJSONArray("ipList")));
                        }
                        if (!nodeJSON.isNull("fastIps")) {
                            edge.setIpNodes(parseIpArray(nodeJSON.getJSONArray("fastIps")));
                        }
                        if (!nodeJSON.isNull("stickyIp")) {
                            String stickyIp = nodeJSON.getString("stickyIp");
                            if (StringUtils.isNotEmpty(stickyIp)) {
                                edge.setStickyNode(stickyIp);
                            }
                        }
                        if (!nodeJSON.isNull("expire")) {
                            long expires = nodeJSON.getLong("expire");
                            // expire is in seconds and becomes an absolute time in milliseconds:
                            // expire 300 read at time T gives T + 300000.
                            edge.setLastLoginTime(System.currentTimeMillis() + expires * 1000);
                        }
                        edges.add(edge);
                    }
                }
            }
            // An empty or absent domainList falls through to null instead of producing an empty
            // config.
            if (edges.size() > 0) {
                RouteConfig config = new RouteConfig();
                config.setNodes(edges);
                return config;
            }
        } catch (Throwable ex) {
            logger.error("[Aladdin] parse domain json error: " + json);
            logger.logError(ex.getMessage(), ex);
        }
        return null;
    }


    /**
     * Drops empty strings and keeps order and duplicates.
     */
    private static List<String> parseIpArray(JSONArray array) throws JSONException {
        List<String> rs = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            String ip = array.getString(i);
            if (StringUtils.isNotEmpty(ip)) {
                rs.add(ip);
            }
        }

        return rs;
    }

}
