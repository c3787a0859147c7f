/*
 * Orders strings ignoring case, so that ServerRequest can sort parameter keys before signing;
 * compare does not use the stored request.
 */
package com.dorsario.lock.library.util;

import java.util.Comparator;

class CaseInsensitiveComparator implements Comparator<String> {
    final ServerRequest serverRequest;

    CaseInsensitiveComparator(ServerRequest serverRequest) {
        this.serverRequest = serverRequest;
    }

    @Override
    public int compare(String o1, String o2) {
        return o1.compareToIgnoreCase(o2);
    }
}
