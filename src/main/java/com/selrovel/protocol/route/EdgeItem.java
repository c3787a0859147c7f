/*
 * Holds one named route entry decoded from wire tags 1 to 6, with a sticky node, a fast node list
 * and an IP node list. preferredNode picks a node by priority. removeNode and moveNodeToBack
 * change these fields in place when a node is dropped or demoted, and hasNoNodes reports when none
 * are left. Items sort with the newest login first.
 */
package com.selrovel.protocol.route;

import codec.wire.WireField;
import codec.wire.WireMessage;
import com.selrovel.protocol.util.StringUtils;

import java.util.List;

public final class EdgeItem implements WireMessage, Comparable {

    @WireField(1)
    public String name;

    @WireField(2)
    public String stickyNode;
    @WireField(3)
    public List<String> fastNodes;
    @WireField(4)
    public List<String> ipNodes;
    @WireField(5)
    public Long lastLoginTime;
    @WireField(6)
    public Long expireTime;

    /**
     * Priority is the sticky node, then the first fast node, then the first IP node. It returns
     * null when all three are empty.
     */
    public String preferredNode() {
        if (StringUtils.isNotEmpty(stickyNode)) {
            return stickyNode;
        }
        if (fastNodes != null && fastNodes.size() > 0) {
            return fastNodes.get(0);
        }
        if (ipNodes != null && ipNodes.size() > 0) {
            return ipNodes.get(0);
        }
        return null;
    }

    @Override
    public void setField(int tag, Object object) {
        // Unknown tags are ignored, and a value of the wrong type throws ClassCastException.
        switch (tag) {

            case 1:
                this.name = (String) object;
                return;
            case 2:
                this.stickyNode = (String) object;
                return;
            case 3:
                this.fastNodes = (List<String>) object;
                return;
            case 4:
                this.ipNodes = (List<String>) object;
                return;
            case 5:
                this.lastLoginTime = (Long) object;
                return;
            case 6:
                this.expireTime = (Long) object;
                return;
            default:
                return;
        }
    }

    @Override
    public int compareTo(Object o) {
        EdgeItem other = (EdgeItem) o;
        if (this.lastLoginTime == null) {
            return 1;
        } else if (other.lastLoginTime == null) {
            return -1;
        } else if (this.lastLoginTime > other.lastLoginTime) {
            return -1;
        } else if (this.lastLoginTime < other.lastLoginTime) {
            return 1;
        }
        return 0;
    }

    @Override
    public String toString() {
        return "EdgeItem{" +
                "name='" + name + '\'' +
                ", stickyNode='" + stickyNode + '\'' +
                ", fastNodes=" + fastNodes +
                ", ipNodes=" + ipNodes +
                ", lastLoginTime=" + lastLoginTime +
                ", expireTime=" + expireTime +
                '}';
    }

    public void removeNode(String ip) {
        if (StringUtils.isEmpty(ip)) {
            return;
        }

        // A matching sticky node is only cleared, and the lists keep any copy of the same address.
        if (ip.equals(stickyNode)) {
            stickyNode = null;
            return;
        }

        if (null != fastNodes) {
            fastNodes.remove(ip);
        }

        if (null != ipNodes) {
            ipNodes.remove(ip);
        }
    }

    public void moveNodeToBack(String ip) {
        if (StringUtils.isEmpty(ip)) {
            return;
        }

        if (ip.equals(stickyNode)) {
            stickyNode = null;
        }

        // The address is removed from the fast nodes outright, not moved to the back of them.
        if (null != fastNodes && fastNodes.contains(ip)) {
            fastNodes.remove(ip);
        }

        // The address is appended even if it was not listed before. For example, [a, b, c] with a
        // becomes [b, c, a].
        if (null != ipNodes) {
            ipNodes.remove(ip);
            ipNodes.add(ip);
        }
    }

    public boolean hasNoNodes() {
        return (fastNodes == null || fastNodes.isEmpty()) && (ipNodes == null || ipNodes.isEmpty())
                && StringUtils.isEmpty(stickyNode);
    }
}
