package codec.wire;

public class l<T> {
    public boolean intermediate = false;

    public final T result;

    public final codec.wire.Cache.Entry UBb;

    public final VolleyError error;

    public static <T> l<T> a(T result, codec.wire.Cache.Entry cacheEntry) {
        return new l<>(result, cacheEntry);
    }

    public static <T> l<T> e(VolleyError error) {
        return new l<>(error);
    }

    /**
     * A success has no error, even when result is null.
     */
    private l(T result, codec.wire.Cache.Entry cacheEntry) {
        this.result = result;
        this.UBb = cacheEntry;
        this.error = null;
    }

    /**
     * An error clears both result and the cache entry.
     */
    private l(VolleyError error) {
        this.result = null;
        this.UBb = null;
        this.error = error;
    }

    /**
     * Success depends only on error being null, not on result.
     */
    public boolean isSuccess() {
        return this.error == null;
    }

    public static abstract interface b_2<T> {
        public abstract void onResponse(T paramT);
    }

    public static abstract interface a_2 {
        public abstract void b(VolleyError paramVolleyError);
    }
}
