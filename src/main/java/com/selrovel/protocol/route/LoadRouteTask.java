/*
 * Runs on the task executor to reload saved routes into the given service's manager, discarding
 * any error the restore throws.
 */
package com.selrovel.protocol.route;

import com.selrovel.protocol.task.TaskExecutor;

class LoadRouteTask extends TaskExecutor.Task {
    final RouteService manager;

    LoadRouteTask(RouteService manager, String name) {
        super(name);
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            manager.routerManager.restoreFromStorage();
        } catch (Throwable t) {
            // ignore
        }
    }
}
