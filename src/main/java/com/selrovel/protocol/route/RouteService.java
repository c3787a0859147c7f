/*
 * Hands out the endpoint URI for connections and forwards failures, promotions and text commands
 * to its RouterManager. Construction queues a task that restores saved routes, so early getRoute
 * calls may run before that restore has finished. A URI set in ClientConfig overrides routing in
 * both getRoute and updateRoute.
 */
package com.selrovel.protocol.route;

import android.text.TextUtils;

import com.selrovel.protocol.android.ClientConfig;
import com.selrovel.protocol.callback.Applier;
import com.selrovel.protocol.dispatch.CommandDispatcher;
import com.selrovel.protocol.task.TaskExecutor;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

public class RouteService implements CommandDispatcher.CommandHandler {

    private ClientConfig config;
    private TaskExecutor executor;
    RouterManager routerManager;
    private URI fallbackUri = null;

    static {
        // Set once when the class loads, so the JDK permits restricted request headers on its HTTP
        // connections.
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
    }

    public RouteService(TaskExecutor executor, ClientConfig config) {
        this.executor = executor;
        this.config = config;
        routerManager = new RouterManager(executor, config);
        this.executor.execute(new LoadRouteTask(this, "load-lwp-route"));
    }

    synchronized private RouteNode currentRoute() {
        return routerManager.pickRoute();
    }

    synchronized public void reportFailure(URI failedUri) {
        if (failedUri == null) {
            return;
        }
        routerManager.onRouteFailed(failedUri);
    }

    public void setListener(RouterManager.RouteListener listener) {
        if(routerManager!=null){
            routerManager.setListener(listener);
        }
    }

    /**
     * Skips the configured override URI, so it never gets promoted into the candidate list.
     */
    public synchronized void updateRoute(URI newUri) {
        if (config != null && config.getRouteUri() != null && config.getRouteUri().equals(newUri)) {
            return;
        }
        routerManager.promoteRoute(newUri);
    }

    public void reset() {
        routerManager.clear();
        routerManager.refreshFromServer(false);
    }

    public URI getRoute() {
        if (config != null && config.getRouteUri() != null) {
            return config.getRouteUri();
        }
        // The retry only asks the manager again, with no wait between tries. If no route is found,
        // the result is fallbackUri, which this class leaves null.
        int tryCount = 3;
        RouteNode routeNode = null;
        for (int i = 0; i < tryCount; i++) {
            RouteNode currentNode = currentRoute();
            if (currentNode != null) {
                routeNode = currentNode;
                break;
            }
        }
        return routeNode == null ? fallbackUri : routeNode.getUri();
    }


    @Override
    public void handle(String command, Applier<String> callback) {
        if ("refresh".equals(command)) {
            routerManager.clear();
            routerManager.refreshFromServer(false);
        } else if (!TextUtils.isEmpty(command) && command.startsWith("uris ")) {
            // For a command such as "uris a;b" this leaves "a;b"; replace removes every occurrence
            // of the marker, not just the prefix. The hosts become nodes with expiry 0 and replace
            // the current routes only if at least one node was made.
            String uris = command.replace("uris ", "");
            List<String> hosts = Arrays.asList(uris.split(";"));
            List<RouteNode> vips = RouteUtils.createVips(hosts, 0l);
            if (!vips.isEmpty()) {
                routerManager.clear();
                routerManager.addRoutes(vips);
            }
        }
    }


}
