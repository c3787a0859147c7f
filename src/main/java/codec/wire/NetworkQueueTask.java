/*
 * Run on a new thread by CacheDispatcher.forward, this moves one request into the dispatcher's
 * network queue.
 */
package codec.wire;

class NetworkQueueTask implements Runnable
{
    final CacheDispatcher dispatcher;
    final Request request;

    NetworkQueueTask(CacheDispatcher dispatcher, Request request) {
        this.dispatcher = dispatcher;
        this.request = request;
    }
    @Override
    public void run() {
        try {
            // put waits for room in the queue; on interruption the request stays unqueued.
            this.dispatcher.mNetworkQueue.put(this.request);
        } catch (InterruptedException localInterruptedException) {
        }
    }
}
