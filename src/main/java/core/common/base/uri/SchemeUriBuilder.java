/*
 * Builds a URI with the fixed app scheme. fromPath sets the path, the optional setQuery adds a
 * query, and build joins both into an android.net.Uri.
 */
package core.common.base.uri;

import android.net.Uri;

/**
 * Builds an app-scheme ("terminus") URI from a page path and an already encoded query.
 */
public final class SchemeUriBuilder {

    public static final String SCHEME = "terminus";

    private final String path;
    private String query;

    private SchemeUriBuilder(String path) {
        this.path = path;
    }

    public static SchemeUriBuilder fromPath(String path) {
        return new SchemeUriBuilder(path);
    }

    public SchemeUriBuilder setQuery(String encodedQuery) {
        this.query = encodedQuery;
        return this;
    }

    public Uri build() {
        Uri.Builder builder = new Uri.Builder().scheme(SCHEME).path(path);
        // A null query leaves the query out. The query string is passed as already encoded, so it
        // is not escaped again.
        if (query != null) {
            builder.encodedQuery(query);
        }
        return builder.build();
    }
}
