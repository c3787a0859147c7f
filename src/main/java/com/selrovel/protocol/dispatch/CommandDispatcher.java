/*
 * Routes a request by its "cmd" header to the handlers registered for that command, running each
 * handler as its own task on the executor. The registry is static, so every dispatcher instance
 * shares it. Each handler answers with a string that becomes an OK response, and an unregistered
 * command gets BAD_REQUEST at once.
 */
package com.selrovel.protocol.dispatch;

import com.selrovel.protocol.android.RequestHandler;
import com.selrovel.protocol.callback.Applier;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.CoreResponse;
import com.selrovel.protocol.core.LwpRequest;
import com.selrovel.protocol.task.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher implements RequestHandler<LwpRequest, CoreResponse> {
    private static Map<String, List<CommandHandler>> handlers = new HashMap<>();

    TaskExecutor executor;

    public CommandDispatcher(TaskExecutor executor) {
        this.executor = executor;
    }

    public static void register(String cmd, CommandHandler handler) {
        List<CommandHandler> list = handlers.get(cmd);
        if (list == null) {
            list = new ArrayList<>();
            handlers.put(cmd, list);
        }
        // Duplicates are kept, so a handler registered twice for a command runs twice per request.
        list.add(handler);
    }

    @Override
    public void dispatch(LwpRequest request, Applier<CoreResponse> callback) {
        String cmd = request.header("cmd");
        // A null body becomes the empty string, and the bytes are decoded with the platform
        // default charset.
        String body = request.getBody() != null ? new String(request.getBody()) : "";
        List<CommandHandler> list = handlers.get(cmd);
        if (list == null) {
            callback.apply(CoreResponse.newBuilder(request, Constants.Status.BAD_REQUEST).build());
        } else {
            // All handlers for the command share this one reply callback, so each handler that
            // replies sends its own OK response.
            ReplyCallback rc = new ReplyCallback(this, request, callback);
            for (CommandHandler handler : list) {
                executor.execute(new HandlerTask(this, cmd, handler, body, rc));
            }
        }
    }

    public interface CommandHandler {
        void handle(String body, Applier<String> callback);
    }
}
