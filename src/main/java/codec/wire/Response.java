/*
 * Holds a request's outcome: either a parsed result with its cache entry, or a VolleyError. The
 * two private constructors keep these apart, and the listener interfaces deliver each side.
 */
package codec.wire;

public class Response<T> {
    public boolean intermediate = false;

    public final T result;

    public final codec.wire.Cache.Entry cacheEntry;

    public final VolleyError error;

    public static <T> Response<T> success(T result, codec.wire.Cache.Entry cacheEntry) {
        return new Response<>(result, cacheEntry);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<>(error);
    }

    private Response(T result, codec.wire.Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    /**
     * Result and cache entry are null for an error.
     */
    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    /**
     * Only error is checked, so a success whose result is null still counts as success.
     */
    public boolean isSuccess() {
        return this.error == null;
    }

    public static abstract interface Listener<T> {
        public abstract void onResponse(T response);
    }

    public static abstract interface ErrorListener {
        public abstract void onErrorResponse(VolleyError error);
    }
}
