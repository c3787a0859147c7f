/*
 * Gson type token for List<HomeFeed>, used to parse the cached feed JSON.
 */
package com.dorsario.lock.pass.homefeed;

import com.google.gson.reflect.TypeToken;
import com.dorsario.lock.pass.homefeed.domain.HomeFeed;

import java.util.List;

class HomeFeedTypeToken extends TypeToken<List<HomeFeed>> {
    HomeFeedTypeToken() {
    }
}
