package codec.wire;

class b_2 implements Runnable
{
    final c_2 this$0;
    final Request HBb;

    b_2(c_2 dispatcher, Request request) {
        this.this$0 = dispatcher;
        this.HBb = request;
    }
    @Override
    public void run() {
        // If put is interrupted, run returns quietly and the request is not queued.
        try {
            this.this$0.RBb.put(this.HBb);
        } catch (InterruptedException localInterruptedException) {
        }
    }
}
