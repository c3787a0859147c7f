package codec.wire;

public class d_2 implements n {
    private int IBb;

    private int JBb;

    private final int KBb;

    private final float LBb;

    /**
     * Defaults: 2500 ms timeout, zero retries, and a timeout multiplier of 1.0.
     */
    public d_2() {
        this(2500, 0, 1.0F);
    }

    @Override
    public int Oa() {
        return this.JBb;
    }

    /**
     * Retries continue while the attempt count stays at or below the maximum.
     */
    protected boolean Wv() {
        return this.JBb <= this.KBb;
    }

    @Override
    public void a(VolleyError error) throws VolleyError {
        this.JBb += 1;
        this.IBb = (int) (this.IBb + this.IBb
                * this.LBb);
        if (!Wv())
            throw error;
    }

    @Override
    public int getCurrentTimeout() {
        return this.IBb;
    }

    public d_2(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.IBb = initialTimeoutMs;
        this.KBb = maxNumRetries;
        this.LBb = backoffMultiplier;
    }
}
