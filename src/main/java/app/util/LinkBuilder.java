package app.util;

import android.net.Uri;

/**
 * Builds a link from a base uri: the query can be replaced as a whole or extended parameter by
 * parameter; build gives the Uri, toString its text.
 */
public class LinkBuilder {

    private final Uri.Builder builder;

    private LinkBuilder(Uri uri) {
        this.builder = uri.buildUpon();
    }

    public static LinkBuilder of(Uri uri) {
        return new LinkBuilder(uri);
    }

    public static LinkBuilder from(Uri uri) {
        return new LinkBuilder(uri);
    }

    public static LinkBuilder fromUri(Uri uri) {
        return new LinkBuilder(uri);
    }

    public static LinkBuilder build(Uri uri) {
        return new LinkBuilder(uri);
    }

    /** Replaces the query with the given encoded query (null leaves none). */
    public LinkBuilder setQuery(String encodedQuery) {
        builder.encodedQuery(encodedQuery);
        return this;
    }

    public LinkBuilder appendQueryParameter(String key, String value) {
        builder.appendQueryParameter(key, value);
        return this;
    }

    public Uri build() {
        return builder.build();
    }

    @Override
    public String toString() {
        return build().toString();
    }
}
