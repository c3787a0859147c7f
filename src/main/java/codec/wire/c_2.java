package codec.wire;

import java.util.concurrent.BlockingQueue;

/**
 * The cache dispatcher: a request that the cache cannot answer goes on to the network queue RBb
 * (see b_2).
 */
public class c_2 {
    final BlockingQueue<Request> RBb;

    public c_2(BlockingQueue<Request> networkQueue) {
        this.RBb = networkQueue;
    }

    /**
     * Queues the request for the network on a thread of its own, so a full queue does not block
     * the caller.
     */
    public void forward(Request request) {
        new Thread(new b_2(this, request)).start();
    }
}
