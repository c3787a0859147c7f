/*
 * Tracks one request's timeout and retry count. Each retry call counts an attempt, grows the
 * timeout by the multiplier, and rethrows the error once the count passes the maximum.
 */
package codec.wire;

public class DefaultRetryPolicy implements RetryPolicy {
    private int mCurrentTimeoutMs;

    private int mCurrentRetryCount;

    private final int mMaxNumRetries;

    private final float mBackoffMultiplier;

    /**
     * Defaults: 2500 ms timeout, zero retries, and a timeout multiplier of 1.0.
     */
    public DefaultRetryPolicy() {
        this(2500, 0, 1.0F);
    }

    @Override
    public int getCurrentRetryCount() {
        return this.mCurrentRetryCount;
    }

    /**
     * Retries continue while the attempt count stays at or below the maximum.
     */
    protected boolean hasAttemptRemaining() {
        // With maxNumRetries 0, the first retry makes the count 1, so it throws at once. With 2,
        // the third retry throws.
        return this.mCurrentRetryCount <= this.mMaxNumRetries;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        this.mCurrentRetryCount += 1;
        // Adds the timeout times the multiplier: 2500 ms with 1.0 becomes 5000 ms, then 10000 ms.
        // The timeout grows even on the call that throws.
        this.mCurrentTimeoutMs = (int) (this.mCurrentTimeoutMs + this.mCurrentTimeoutMs
                * this.mBackoffMultiplier);
        if (!hasAttemptRemaining())
            throw error;
    }

    @Override
    public int getCurrentTimeout() {
        return this.mCurrentTimeoutMs;
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.mCurrentTimeoutMs = initialTimeoutMs;
        this.mMaxNumRetries = maxNumRetries;
        this.mBackoffMultiplier = backoffMultiplier;
    }
}
