/*
 * Plain bean for a parsed route document, which RouteUtils gets from RouteJsonParser.parseDomains.
 * It holds a list of entries, and each entry has a name, a sticky node, fast nodes and IP nodes.
 */
package com.selrovel.protocol.route;

import java.util.List;

public class RouteConfig {
    /**
     * Stays null until setNodes is called.
     */
    private List<RouteEntry> nodes;

    public List<RouteEntry> getNodes() {
        return nodes;
    }

    public void setNodes(List<RouteEntry> nodes) {
        this.nodes = nodes;
    }

    public static class RouteEntry {
        private String name;
        private String stickyNode;
        private List<String> fastNodes;
        private List<String> ipNodes;
        /**
         * Because this field is primitive, it defaults to 0 when unset. It has a setter but no
         * getter in this class.
         */
        private long lastLoginTime;

        public String getName() {
            return name;
        }

        public String getStickyNode() {
            return stickyNode;
        }

        public List<String> getFastNodes() {
            return fastNodes;
        }

        public List<String> getIpNodes() {
            return ipNodes;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStickyNode(String stickyNode) {
            this.stickyNode = stickyNode;
        }

        public void setFastNodes(List<String> fastNodes) {
            this.fastNodes = fastNodes;
        }

        public void setIpNodes(List<String> ipNodes) {
            this.ipNodes = ipNodes;
        }

        public void setLastLoginTime(long lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }
    }
}
