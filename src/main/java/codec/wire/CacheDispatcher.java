package codec.wire;

import java.util.concurrent.BlockingQueue;

/**
 * The cache dispatcher: a request that the cache cannot answer goes on to the network queue
 * mNetworkQueue (see NetworkQueueTask).
 */
public class CacheDispatcher {
    final BlockingQueue<Request> mNetworkQueue;

    public CacheDispatcher(BlockingQueue<Request> networkQueue) {
        this.mNetworkQueue = networkQueue;
    }

    /**
     * Queues the request for the network on a thread of its own, so a full queue does not block
     * the caller.
     */
    public void forward(Request request) {
        new Thread(new NetworkQueueTask(this, request)).start();
    }
}
