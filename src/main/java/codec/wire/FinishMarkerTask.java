/*
 * Finishes a request's marker log from the main-thread queue, recording the tag with the id of the
 * thread that posted it.
 */
package codec.wire;

class FinishMarkerTask implements Runnable
{
    final Request request;
    final String tag;
    final long threadId;

    FinishMarkerTask(Request request, String tag, long threadId) {
        this.request = request;
        this.tag = tag;
        this.threadId = threadId;
    }
    @Override
    public void run() {
        this.request.mEventLog.add(this.tag, this.threadId);
        this.request.mEventLog.finish(toString());
    }
}
