/*
 * Keeps the home feed list for the logged-in user. It fetches the list from the server at most
 * once a day, caches it as JSON in CacheManager and pushes every change to registered listeners on
 * the main thread. Bus events trigger refreshes: a user change forces a fetch, and logout hands
 * listeners null. A zip value returned by the server is cached and sent with the next request.
 * Dismissed feeds are removed from the cache, but feeds that are not local must first be marked
 * read on the server.
 */
package com.dorsario.lock.pass.homefeed;

import android.content.Context;
import android.text.TextUtils;

import app.event.BusEvent;
import app.event.IntEvent;
import app.rx.AppSchedulers;
import chat.redpacket.ClickGuard;

import com.dorsario.baselib.cache.Query;
import com.dorsario.baselib.cache.CacheManager;
import com.dorsario.component.bean.SubscribeHelper;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.message.events.LogoutEvent;
import com.dorsario.lock.key.event.VillageSelection;
import com.dorsario.lock.login.LoginBeanHolder;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.pass.event.PassEvent;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.pass.homefeed.domain.HomeFeed;
import com.dorsario.lock.pass.homefeed.domain.HomeFeedResponse;

import java.util.List;
import java.util.Vector;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;

public class HomeFeedManager {

    private static HomeFeedManager sInstance;
    private final Context mContext;
    private Subscription zipSubscription;
    /**
     * A Vector, so add, remove and each element access are synchronized.
     */
    private List<HomeFeedListener> listeners = new Vector<>();
    private final SubscribeHelper eventBus;

    /**
     * Keeps only the application context, so the singleton holds no Activity. The final call makes
     * the first staleness check as soon as the object is created.
     */
    private HomeFeedManager(Context context) {
        mContext = context.getApplicationContext();
        eventBus = new SubscribeHelper();
        eventBus.subscribe(LoginBeanHolder.class, busEvent -> onUserChanged(busEvent), AndroidSchedulers.mainThread());
        eventBus.subscribe(LogoutEvent.class, this::clearFeeds, AndroidSchedulers.mainThread());
        eventBus.subscribe(IntEvent.class, this::onTriggerEvent, AndroidSchedulers.mainThread());
        eventBus.subscribe(PassEvent.class, this::onTriggerEvent, AndroidSchedulers.mainThread());
        eventBus.subscribe(VillageSelection.class, this::onTriggerEvent, AndroidSchedulers.mainThread());
        onTriggerEvent(null);
    }

    /** Registers a listener and hands it the cached list at once. */
    public void addListener(HomeFeedListener listener) {
        listeners.add(listener);
        // The cached list may be null, so every listener must accept null.
        listener.onFeedsUpdated(getCache());
    }

    public void removeListener(HomeFeedListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(List<HomeFeed> feeds) {
        for (HomeFeedListener listener : listeners) {
            listener.onFeedsUpdated(feeds);
        }
    }

    /**
     * A null or empty list deletes the cache entry rather than storing it, so getCache then
     * returns null.
     */
    private void saveFeeds(List<HomeFeed> feeds) {
        if (feeds == null || feeds.isEmpty()) {
            CacheManager.getDefault().remove(HomeFeedManager.class.getName());
        } else {
            CacheManager.getDefault().put(HomeFeedManager.class.getName(),
                    GsonHolder.getDefault().toJson(feeds));
        }
    }

    /**
     * Matches by MessageId and removes only the first match; the break stops iterating over the
     * list right after it is changed. The shortened list is then saved and sent to listeners.
     */
    private void removeFeed(HomeFeed feed) {
        List<HomeFeed> feeds = getCache();
        if (feeds == null || feeds.isEmpty()) {
            return;
        }

        for (HomeFeed f : feeds) {
            if (f.MessageId.equals(feed.MessageId)) {
                feeds.remove(f);
                break;
            }
        }

        saveFeeds(feeds);
        notifyListeners(feeds);
    }

    /**
     * Resets the fetch time to 0, so any later staleness check sees the feed as stale. It shows
     * the cached list at once and starts a new fetch, cancelling one that is running.
     */
    private void onUserChanged(final BusEvent event) {
        AppPreferences.resetHomeFeedFetchTime(mContext, 0);
        notifyListeners(getCache());
        restartFetch();
    }

    /**
     * Returns null when nothing is cached; otherwise it parses the JSON into a new list on each
     * call.
     */
    private List<HomeFeed> getCache() {
        final String cache = (String) new Query<>(CacheManager.getDefault(),
                HomeFeedManager.class.getName()).get();
        List<HomeFeed> feeds = null;
        if (!TextUtils.isEmpty(cache)) {
            feeds = (List<HomeFeed>) GsonHolder.getDefault().fromJson(cache, new HomeFeedTypeToken().getType());
        }
        return feeds;
    }

    /**
     * Created lazily with double-checked locking on LockManager's class object. Only the context
     * from the first call is used; later contexts are ignored.
     */
    public static HomeFeedManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LockManager.class) {
                if (sInstance == null) {
                    sInstance = new HomeFeedManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Only the listeners are cleared; the cached JSON stays, so a listener added later still
     * receives it.
     */
    private void clearFeeds(BusEvent event) {
        notifyListeners(null);
    }

    private void cancelZipRequest() {
        if (zipSubscription != null && !zipSubscription.isUnsubscribed()) {
            zipSubscription.unsubscribe();
        }
    }

    /**
     * Fetches only when the user is logged in, no fetch is running and at least 86,400,000 ms (24
     * hours) have passed since the last successful fetch. For example, with a fetch at 10:00 and a
     * check at 09:59 the next day, 23 h 59 min have passed, so the fetch is skipped.
     */
    private void refreshIfStale() {
        if (SessionHelper.isLoggedIn(mContext)) {
            if (zipSubscription == null || zipSubscription.isUnsubscribed()) {
                //Staled LocalFeedList more than a day
                long lastTime = AppPreferences.getHomeFeedFetchTime(mContext);
                long timeNow = System.currentTimeMillis();
                long mInterval = timeNow - lastTime;
                long mRefreshInterval = 86400L * 1000L;
                if (mInterval >= mRefreshInterval) {
                    fetchFeeds();
                }
            }
        }
    }

    /**
     * A null event is the start-up check. An IntEvent triggers a check only when its event value
     * is 0. Other events, here PassEvent and VillageSelection, trigger one only when
     * ClickGuard.isAllowed returns true.
     */
    private void onTriggerEvent(BusEvent event) {
        if (event == null) {
            refreshIfStale();
        } else if (event instanceof IntEvent) {
            if (((IntEvent) event).event == 0) {
                refreshIfStale();
            }
        } else if (ClickGuard.isAllowed(mContext)) {
            refreshIfStale();
        }
    }

    /**
     * Sends the last cached zip value and cancels any earlier fetch before subscribing. On a
     * successful response the zip and the fetch time are stored, but the list is replaced and
     * cached only when errorCode is not 1. Errors are ignored and leave the fetch time unchanged.
     */
    private void fetchFeeds() {
        if (SessionHelper.isLoggedIn(mContext)) {
            final String lastZipCode = (String) new Query<>(CacheManager.getDefault(),
                    HomeFeedManager.class.getName() + "KEY_ZIP").get();
            Observable<ApiResponse<HomeFeedResponse>> request =
                    ApiClient.getInstance().getDeviceApi().getTransitNews(null, lastZipCode);
            cancelZipRequest();
            zipSubscription = request
                    .subscribeOn(AppSchedulers.getComputeScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((response) -> {
                        if (response.isSuccess()) {
                            CacheManager.getDefault().put(HomeFeedManager.class.getName()
                                            + "KEY_ZIP",
                                    response.data != null ? response.data.Zip : null);
                            AppPreferences.resetHomeFeedFetchTime(mContext,
                                    System.currentTimeMillis());
                            if (response.errorCode != 1) {
                                List<HomeFeed> feeds = response.data != null ?
                                        response.data.Message : null;
                                notifyListeners(feeds);
                                saveFeeds(feeds);
                            }
                        }
                    }, (throwable) -> {
                    });
        }
    }

    private void restartFetch() {
        cancelZipRequest();
        fetchFeeds();
    }

    /**
     * Local feeds are removed at once. Other feeds are first marked read on the server, with the
     * type sent as text, and are removed only after a successful response; on failure the feed
     * stays.
     */
    public void dismissFeed(final HomeFeed feed) {
        if (feed.isLocalFeed()) {
            removeFeed(feed);
        } else {
            ApiClient.getInstance().getDeviceApi().setHadRead(feed.MessageId, feed.MessageType + "")
                    .subscribeOn(AppSchedulers.getComputeScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((reponse) -> {
                        if (reponse.isSuccess()) {
                            removeFeed(feed);
                        }
                    }, (throwable) -> {
                    });
        }
    }
}
