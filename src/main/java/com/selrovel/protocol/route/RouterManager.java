/*
 * Keeps the state that decides which endpoint URI to connect to: per-network EdgeItem records, an
 * ordered candidate list whose head is preferred, an optional sticky route, and per-URI failure
 * counts. pickRoute prefers the sticky route, then the record for the current network, then the
 * candidate head, and asks for a server refresh through RouterRefreshTask when a record is missing
 * or expired. Failures push a URI back or drop it, promotions move it forward, addNewRouters
 * installs lookup results, and persist and restoreFromStorage save and reload state through
 * DeviceInfo.
 */
package com.selrovel.protocol.route;

import com.selrovel.protocol.ProtocolConfig;
import com.selrovel.protocol.android.ClientConfig;
import com.selrovel.protocol.log.LoggerProvider;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.network.NetworkState;
import com.selrovel.protocol.network.NetworkType;
import com.selrovel.protocol.task.TaskExecutor;
import com.selrovel.protocol.util.DeviceInfo;
import com.selrovel.protocol.util.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

public class RouterManager {

    Logger logger = LoggerProvider.getSdkLogger();

    /**
     * Keyed by network name from DeviceInfo; persist may swap in a new map trimmed to ten entries.
     */
    private Map<String, EdgeItem> routes = new ConcurrentHashMap<String, EdgeItem>();
    /**
     * Ordered endpoints, head first. mergeRoutes replaces the whole list instead of editing it,
     * and non-override merges keep it at four entries or fewer.
     */
    private LinkedList<RouteNode> candidates;
    /**
     * Per-URI failure totals that recordFailure increases and promoteRoute resets to zero; entries
     * are never removed.
     */
    private Map<URI, AtomicInteger> failCounts;
    private RouteNode stickyRoute;
    private TaskExecutor executor;
    RouteListener listener;
    ClientConfig config;
    final ReentrantLock lock = new ReentrantLock();

    AtomicLong counter = new AtomicLong(0);


    public RouterManager(TaskExecutor executor, ClientConfig config) {
        this.executor = executor;
        candidates = new LinkedList<RouteNode>();
        this.config = config;
        failCounts = new ConcurrentHashMap<URI, AtomicInteger>();
    }


    /**
     * Returns the head. If the head is marked failed and another node exists, it is removed from
     * the list but still returned, so the following call sees the next node. A lone failed node
     * stays in the list and keeps being returned.
     */
    private RouteNode peekCandidate() {
        RouteNode routeNode = null;
        if (!candidates.isEmpty()) {
            routeNode = candidates.get(0);
            if (routeNode.isFailed() && candidates.size() > 1) {
                candidates.remove(0);
            }
        }
        return routeNode;
    }

    /**
     * Order of preference: the sticky route, then the per-network lookup when a network name
     * exists and the type is not NONE, then the candidate head. Returns null when all three come
     * up empty.
     */
    public RouteNode pickRoute() {
        NetworkState networkState = DeviceInfo.getNetworkState(null);
        String name = networkState.name;
        RouteNode host = stickyRoute;
        if (host != null) {
        } else if (!StringUtils.isEmpty(name) && networkState.type != NetworkType.NONE) {
            host = getRouteForHost(name);
        } else {
            host = peekCandidate();
        }
        return host;
    }

    public boolean hasRouting() {
        String name = DeviceInfo.getNetworkState(null).name;
        boolean contains = routes.get(name) != null;
        if (!contains) {
            logger.debugFormatted("[RouterManager] %s hasRouting false, allEdges %s", name, routes);
        }
        return contains;
    }

    public void clear() {
        routes.clear();
        stickyRoute = null;
        candidates = new LinkedList<RouteNode>();
    }

    /**
     * Does nothing when routes is empty, even if candidates exist.
     */
    public void persist() {
        if (routes.size() > 0) {
            int MAX_HOST_SIZE = 10;
            List<EdgeItem> edges = new ArrayList<EdgeItem>(routes.values());
            // Sort order comes from EdgeItem's comparison. The first ten after sorting are kept,
            // and routes itself is replaced by that subset.
            Collections.sort(edges);
            if (edges.size() > MAX_HOST_SIZE) {
                edges = edges.subList(0, MAX_HOST_SIZE);
                Map<String, EdgeItem> map = new ConcurrentHashMap<String, EdgeItem>();
                for (EdgeItem item : edges) {
                    map.put(item.name, item);
                }
                routes = map;
            }
            EdgeItemHolder holder = new EdgeItemHolder();
            if (candidates != null && candidates.size() > 0) {
                EdgeItem edgeItem = new EdgeItem();
                if (stickyRoute != null) {
                    edgeItem.stickyNode = stickyRoute.getUri().toString();
                }
                List<String> ips = new ArrayList<String>();
                for (int i = 0; i < candidates.size(); i++) {
                    // The check breaks only once i passes 3, so indices 0 to 3 are saved: at most
                    // four candidates. expireTime ends up as that of the last saved node.
                    int maxIp = 3;
                    if (i > maxIp) {
                        break;
                    }
                    RouteNode routeNode = candidates.get(i);
                    ips.add(routeNode.getUri().toString());
                    edgeItem.expireTime = routeNode.getExpireTime();
                    edgeItem.lastLoginTime = 0l;
                }
                // Candidates are stored in ipNodes, which restoreFromStorage reads after
                // fastNodes, so they come back in the same order.
                edgeItem.ipNodes = ips;
                holder.item = edgeItem;
            }
            if (holder.item == null) {
                // Without candidates, the first sorted edge stands in as the current item.
                holder.item = edges.get(0);
            }
            holder.items = edges;
            DeviceInfo.saveEdges(holder);
        }

    }

    /**
     * Reloads what persist saved, using the saved current item or else the first edge, and gives
     * sticky, fast and ip nodes that item's expireTime. When no holder exists, a newline-separated
     * host string and an expiry stored under separate keys are read instead. A malformed URI
     * throws from URI.create, and LoadRouteTask swallows that error.
     */
    public void restoreFromStorage() throws IOException {
        EdgeItemHolder edgeItem = DeviceInfo.loadEdges();
        if (edgeItem != null) {
            List<EdgeItem> edges = edgeItem.items;
            if (edges == null || edges.size() <= 0) {
                return;
            }
            EdgeItem current = edgeItem.item != null ? edgeItem.item : edges.get(0);
            if (StringUtils.isNotEmpty(current.stickyNode)) {
                stickyRoute = new RouteNode(URI.create(current.stickyNode), current.expireTime);
                logger.info("[RouterManager] init, sticky vip " + stickyRoute);
            }
            LinkedList<RouteNode> lastRoutes = new LinkedList<RouteNode>();
            if (current.fastNodes != null && current.fastNodes.size() > 0) {
                for (String ip : current.fastNodes) {
                    RouteNode routeNode = new RouteNode(URI.create(ip), current.expireTime);
                    lastRoutes.add(routeNode);
                    logger.info("[RouterManager] init, fast node vip " + routeNode);
                }
            }
            if (current.ipNodes != null && current.ipNodes.size() > 0) {
                for (String ip : current.ipNodes) {
                    RouteNode routeNode = new RouteNode(URI.create(ip), current.expireTime);
                    lastRoutes.add(routeNode);
                    logger.info("[RouterManager] init, ip node vip " + routeNode);
                }
            }
            // An item with no node strings leaves the existing candidates in place.
            if (lastRoutes.size() > 0) {
                candidates = lastRoutes;
            }
            for (EdgeItem edge : edges) {
                if (edge.name != null) {
                    routes.put(edge.name, edge);
                    logger.info("[RouterManager] init, init " + edge.name + " done");
                }
            }
        } else {
            String hostline = DeviceInfo.getString("sc_h");
            if (hostline == null) {
                return;
            }
            long expireTime = DeviceInfo.getLong("sc_e");
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(hostline.getBytes());
            List<RouteNode> routes = readRoutes(byteArrayInputStream, expireTime);
            candidates = new LinkedList<RouteNode>(routes);
        }
    }

    /**
     * Each call adds one to the URI's count and changes only the current network's record. Counts
     * 1 and 2 move the URI to the back of that record; count 3 and above remove it. A record left
     * empty is dropped from routes, so the next pick for that network refreshes.
     */
    private void recordFailure(URI uri) {
        AtomicInteger failCount = failCounts.get(uri);
        if (failCount == null) {
            failCount = new AtomicInteger();
            failCounts.put(uri, failCount);
        }
        int count = failCount.incrementAndGet();
        String name = DeviceInfo.getNetworkState(null).name;
        EdgeItem edge = routes.get(name);
        if(edge!=null){
            if (count < 3) {
                edge.moveNodeToBack(uri.toString());
            } else {
                edge.removeNode(uri.toString());
                if (edge.hasNoNodes()) {
                    routes.remove(name);
                }
            }
        }


    }

    /**
     * Queues a RouterRefreshTask holding the latch. When sync is true, the caller blocks up to
     * ProtocolConfig.sendTimeoutMillis and then returns whether or not the latch was released.
     */
    public void lookupRoutes(boolean sync) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        RouterRefreshTask task = new RouterRefreshTask(this, "lookup", 0L, true, sync, latch);
        executor.execute(task);
        if (sync) {
            latch.await(ProtocolConfig.sendTimeoutMillis, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Ignored while there is no network. Otherwise the failure is counted, and if the URI is among
     * the candidates (matched through RouteNode.equals), a non-override merge moves it to the
     * tail.
     */
    public void onRouteFailed(URI uriInfo) {
        NetworkState networkState = DeviceInfo.getNetworkState(null);
        if(networkState.type.equals(NetworkType.NONE)){
            return;
        }
        recordFailure(uriInfo);
        RouteNode routeNode = new RouteNode(uriInfo, 0l);
        int index = candidates.indexOf(routeNode);
        if(index<0){
            return;
        }
        mergeRoutes(Arrays.asList(routeNode), false, false);

    }

    /**
     * Trims each line and drops blank and repeated lines, keeping first-seen order: the lines "a",
     * " a ", "" and "b" give a and b.
     */
    private List<RouteNode> readRoutes(InputStream stream, long expire) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
        String line = null;
        List<String> hosts = new ArrayList<String>();
        while ((line = bufferedReader.readLine()) != null) {
            line = line.trim();
            if (!StringUtils.isEmpty(line) && !hosts.contains(line)) {
                hosts.add(line);
            }
        }
        return RouteUtils.createVips(new ArrayList<String>(hosts), expire);
    }


    /**
     * Acts only when a record exists for the current network. The merge moves the URI to the front
     * only if it is already a candidate, and its failure count is reset either way.
     */
    public void promoteRoute(URI routeUri) {
        String name = DeviceInfo.getNetworkState(null).name;
        boolean contains = routes.containsKey(name);
        if (!contains) {
            return;
        }
        RouteNode route = new RouteNode(routeUri, 0l);
        RouteNode first = null;
        if (candidates != null && candidates.size() > 0) {
            first = candidates.get(0);
        }
        // persist only when the head of the candidate list changes
        boolean changed = !(first != null && first.equals(route));

        mergeRoutes(Arrays.asList(route), true, false);
        if (failCounts.containsKey(routeUri)) {
            failCounts.get(routeUri).set(0);
        }
        if (changed) {
            persist();
        }
    }

    public void setListener(RouteListener listener) {
        this.listener = listener;
    }

    public void addRoutes(List<RouteNode> routes) {
        mergeRoutes(routes, true, false);
    }

    /**
     * With override, the given list replaces candidates as is, with no size cap. Otherwise every
     * node must already be a candidate or nothing changes; each one is removed wherever it appears
     * and re-added at the front or back in list order, so with addFirst the last given node ends
     * up first. Example: merging [C] into [A,B,C] gives [C,A,B] with addFirst and [A,B,C] without.
     * The result is cut to four entries, and an empty result leaves candidates unchanged.
     */
    synchronized private void mergeRoutes(List<RouteNode> nodes, boolean addFirst, boolean override) {

        if (nodes == null || nodes.isEmpty()) {
            return;
        }
        LinkedList<RouteNode> merged;
        if (override) {
            merged = new LinkedList<RouteNode>(nodes);
        } else {

            LinkedList<RouteNode> routeLinkedList = candidates;
            if (!routeLinkedList.containsAll(nodes)) {
                return;
            }

            merged = new LinkedList<RouteNode>(routeLinkedList);
            for (RouteNode node : nodes) {
                int index = merged.indexOf(node);
                while (index != -1) {
                    merged.remove(index);
                    index = merged.indexOf(node);
                }

                if (addFirst) {
                    merged.addFirst(node);
                } else {
                    merged.addLast(node);
                }
            }
            if (merged.size() > 4) {
                merged = new LinkedList<RouteNode>(merged.subList(0, 4));
            }
        }
        if (!merged.isEmpty()) {
            candidates = merged;
        }
    }

    /**
     * Uses the current network's record when there is one, and refreshes when its route is missing
     * or expired. The refresh blocks only when no route can be returned; otherwise it runs in the
     * background and the old or expired route is still returned.
     */
    private RouteNode getRouteForHost(String networkName) {
        boolean needUpdate = true;
        EdgeItem edge = routes.get(networkName);
        RouteNode route = null;
        if (edge == null) {
            // Without a record, the candidate head is tried first. Only if that is null does the
            // refresh block, after which any record the refresh stored is used.
            route = peekCandidate();
            needUpdate = route == null;
            refreshFromServer(needUpdate);
            if (route == null) {
                edge = routes.get(networkName);
                if (edge != null) {
                    //使用最后一次成功值
                    route = toRoute(edge);
                    // An expired record is removed after its route is taken, so this call still
                    // gets that route and the next call refreshes.
                    if (edge.expireTime - System.currentTimeMillis() <= 0) {
                        routes.remove(networkName);
                    }
                }
            }
        } else {
            route = toRoute(edge);
            if (route == null || edge.expireTime == null || edge.expireTime - System.currentTimeMillis() <= 0) {
                needUpdate = route == null;
                refreshFromServer(needUpdate);
                logger.info("[RouterManager] reverseGetVip vip " + route + " expired");
            }
        }
        return route;
    }

    /**
     * Null when the record gives no preferred node string; otherwise a node carrying the record's
     * expiry.
     */
    private RouteNode toRoute(EdgeItem item) {
        RouteNode route = null;
        String uri = item.preferredNode();
        if (StringUtils.isNotEmpty(uri)) {
            route = new RouteNode(URI.create(uri), item.expireTime);
        }
        return route;
    }

    /**
     * Failures, including an interrupted wait, are logged and not rethrown.
     */
    public void refreshFromServer(boolean sync) {
        try {
            if (sync) {
                logger.info("[RouterManager] loadFromServer post sync ask aladdin task");
            } else {
                logger.info("[RouterManager] loadFromServer post async ask aladdin task");
            }
            lookupRoutes(sync);
        } catch (Exception ex) {
            logger.logError("[RouteManager] loadFromServer failed to lookup lws uri", ex);
        }
    }

    /**
     * Records a lookup result under the current network name only when its ip list is non-empty.
     * Candidates and the sticky route are seeded only when candidates are empty and the result has
     * not expired. An expired result empties candidates instead of being persisted.
     */
    void addNewRouters(RouteInfo info) {
        NetworkState networkState = DeviceInfo.getNetworkState(null);
        long current = System.currentTimeMillis();
        if (info.getIps()!=null && !info.getIps().isEmpty()) {
            EdgeItem edgeItem = new EdgeItem();
            edgeItem.name = networkState.name;
            edgeItem.ipNodes = info.getIps();
            edgeItem.fastNodes = info.getFastIps();
            edgeItem.stickyNode = info.getHost();
            edgeItem.expireTime = info.getExpireTime();
            edgeItem.lastLoginTime = current;
            routes.put(networkState.name, edgeItem);
            boolean expire = info.getExpireTime() - current <= 0l;
            logger.infoFormatted("[RouterManager] addNewRouters %s, expire at %s, isExpire %s", networkState.name, info.getExpireTime(), expire);
            // An existing sticky route is kept when the result names a host, and is cleared when
            // it names none.
            if (candidates.isEmpty() && !expire) {
                if (stickyRoute == null && info.getHost() != null) {
                    stickyRoute = new RouteNode(URI.create(info.getHost()), info.getExpireTime());
                } else if (stickyRoute != null && info.getHost() == null) {
                    stickyRoute = null;
                }
                List<RouteNode> nodes = RouteUtils.createVips(info.getIps(), info.getExpireTime());
                mergeRoutes(nodes, true, true);
                // This override merge replaces the one above whenever it yields nodes, so
                // candidates end up holding the fast list if there is one and the ip list
                // otherwise.
                List<RouteNode> fastNodes = RouteUtils.createVips(info.getFastIps(), info.getExpireTime());
                mergeRoutes(fastNodes, true, true);
            }
            if (expire) {//过期清空所有缓存Ip,下次全部清空重取
                logger.infoFormatted("[RouterManager] addNewRouters %s expired, clear all history ips", networkState.name);
                candidates.clear();
            } else {
                persist();
            }
        }
    }


    public interface RouteListener {
        void onRouteChanged(String hameMode);
    }


}
