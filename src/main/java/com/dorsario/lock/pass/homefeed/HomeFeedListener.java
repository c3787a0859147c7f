/*
 * Callback that receives the home feed list, which can be null.
 */
package com.dorsario.lock.pass.homefeed;

import com.dorsario.lock.pass.homefeed.domain.HomeFeed;

import java.util.List;

public interface HomeFeedListener {
    void onFeedsUpdated(final List<HomeFeed> feedList);
}
