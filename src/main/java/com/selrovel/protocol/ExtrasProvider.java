/*
 * An interface that supplies a map of extra string key-value pairs on request.
 */
package com.selrovel.protocol;

import java.util.Map;

public interface ExtrasProvider {

    Map<String, String> getExtras();

}
