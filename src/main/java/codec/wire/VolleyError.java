package codec.wire;

/**
 * Failure of a request of this client; retry policies (RetryPolicy) rethrow it when no try is
 * left.
 */
public class VolleyError extends Exception {
    public VolleyError() {
    }

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
