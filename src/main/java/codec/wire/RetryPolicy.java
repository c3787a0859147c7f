/*
 * Accessors for the current timeout and retry count, plus a retry step that may throw VolleyError.
 */
package codec.wire;

public abstract interface RetryPolicy
{
    public abstract int getCurrentTimeout();

    public abstract int getCurrentRetryCount();

    public abstract void retry(VolleyError error)
        throws VolleyError;
}
