package codec.wire;

class j implements Runnable
{
    final Request this$0;
    final String val$tag;
    final long val$threadId;

    j(Request request, String tag, long threadId) {
        this.this$0 = request;
        this.val$tag = tag;
        this.val$threadId = threadId;
    }
    @Override
    public void run() {
        this.this$0.mEventLog.add(this.val$tag, this.val$threadId);
        this.this$0.mEventLog.finish(toString());
    }
}
