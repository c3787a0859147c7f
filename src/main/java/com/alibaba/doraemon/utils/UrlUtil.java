/*
 * Guesses a mime type from the extension of a url's last path segment, after the query and
 * fragment are cut off.
 */
package com.alibaba.doraemon.utils;

import android.webkit.MimeTypeMap;

public class UrlUtil {
    /**
     * The mime type guessed from the url's file extension, or "" when there is none.
     */
    public static String getMimeType(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // "a/b.png?x=1" becomes "a/b.png" and yields "png"; "a.b/c" (dot before the slash) and
        // "a/b." (trailing dot) both give "".
        if (dot <= slash || dot == path.length() - 1) {
            return "";
        }
        // Lowercasing lets "PNG" and "png" resolve alike.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
        return type == null ? "" : type;
    }
}
