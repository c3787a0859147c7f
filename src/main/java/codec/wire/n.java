package codec.wire;

public abstract interface n
{
    public abstract int getCurrentTimeout();

    public abstract int Oa();

    /**
     * Implementations rethrow the given error once no retry remains.
     */
    public abstract void a(VolleyError paramVolleyError)
        throws VolleyError;
}
