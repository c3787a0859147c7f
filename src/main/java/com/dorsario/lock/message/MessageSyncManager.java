package com.dorsario.lock.message;

import android.content.Context;
import android.text.TextUtils;

import app.event.EventBus;

import com.bumptech.glide.Glide;
import com.dorsario.component.bean.SubscribeHelper;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.db.dao.DBAnnounce;
import com.dorsario.lock.db.dao.DBBanner;
import com.dorsario.lock.db.dao.DBMessage;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.bean.MessageListBean;
import com.dorsario.lock.message.events.BatchEvent;
import com.dorsario.lock.message.events.NoticeEvent;
import com.dorsario.lock.message.events.SyncEvent;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.store.MessageStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;

/**
 * Keeps the door inbox (left messages, banners, announcements) in step with the server: fetches
 * what is newer than the last sync, stores it through MessageBuilder, and reports back what the
 * user has received and read.
 */
public class MessageSyncManager {

    private static MessageSyncManager instance;

    private final SubscribeHelper tasks = new SubscribeHelper();
    /** The server's token for "newer than the last sync"; null fetches from the start. */
    private String newerString;
    private Subscription syncSub;

    public static synchronized MessageSyncManager getInstance() {
        if (instance == null) {
            instance = new MessageSyncManager();
        }
        return instance;
    }

    /** Forgets the sync token on logout: the next user syncs from the start into their own database. */
    public static synchronized void reset() {
        instance = null;
    }

    /** The lock code the message endpoints take for a key: its mac without colons. */
    public static String getKeyMac(KeyBean key) {
        return key == null ? null : key.getNoColonMac();
    }

    /** Starts a sync unless one is running, and trims stored data in the background. */
    public void start() {
        tasks.executeBkgTask(Observable.fromCallable(() -> {
            new ConversationRefreshRunnable(this).run();
            return true;
        }), value -> {
        }, error -> {
        });
        forceRefreshMessages();
    }

    /** Fetches every page newer than the last sync (a push said there are new messages). */
    public void forceRefreshMessages() {
        Context context = TerminusApplication.getInstance();
        if (!SessionHelper.isLoggedIn(context)) {
            return;
        }
        if (syncSub != null && !syncSub.isUnsubscribed()) {
            return;
        }
        syncSub = requestPage(newerString, null);
    }

    /** Recounts the unread messages of the stored conversations and tells the badges. */
    public void forceRefreshUnread() {
        tasks.executeBkgTask(Observable.fromCallable(() -> MessageStore.countUnread(
                DatabaseManager.getInstance(TerminusApplication.getInstance()).getWritableDatabase())),
                count -> EventBus.getDefault().post(new NoticeEvent(10, count)),
                error -> {
                });
    }

    /** Marks the other user's unread messages read here and on the server. */
    public void deleteMessages(ArrayList<DBMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        tasks.executeBkgTask(Observable.fromCallable(() -> MessageStore.markMessagesAsRead(messages)),
                ids -> {
                    if (!ids.isEmpty()) {
                        tasks.sendRequest(ApiClient.getInstance().getUserApi().markAsRead(TextUtils.join(",", ids)),
                                value -> {
                                }, error -> {
                                });
                    }
                }, error -> {
                });
    }

    /** Marks what the board showed as read, then reports the ids (S1 banners, S2 messages, S3 announcements). */
    public void deleteAndReport(Collection<DBBanner> banners, Collection<DBMessage> messages,
                                Collection<DBAnnounce> announces) {
        if (isEmpty(banners) && isEmpty(messages) && isEmpty(announces)) {
            return;
        }
        tasks.executeBkgTask(Observable.fromCallable(() -> MessageStore.markAllAsRead(banners, messages, announces)),
                ids -> report(ids), error -> {
                });
    }

    private void report(Map<String, String> ids) {
        if (ids.isEmpty()) {
            return;
        }
        tasks.sendRequest(ApiClient.getInstance().getUserApi().setUnlockMessageRead(ids.get("S1"), ids.get("S2"), ids.get("S3")),
                value -> {
                }, error -> {
                });
    }

    private Subscription requestPage(String newer, String next) {
        return tasks.sendRequest(ApiClient.getInstance().getUserApi().getUnlockMessageList(newer, next),
                this::onPageLoaded, error -> syncSub = null);
    }

    private void onPageLoaded(MessageListBean page) {
        if (page == null) {
            syncSub = null;
            return;
        }
        tasks.executeUITask(Observable.fromCallable(() -> {
            save(page);
            return page;
        }), saved -> {
            preloadBanners(saved.banners);
            postToBoard(saved);
            if (saved.newerString != null) {
                newerString = saved.newerString;
            }
            if (saved.hasNext() && !TextUtils.isEmpty(saved.nextString)) {
                syncSub = requestPage(null, saved.nextString);
            } else {
                syncSub = null;
                EventBus.getDefault().post(new SyncEvent());
            }
        }, error -> syncSub = null);
    }

    private static void save(MessageListBean page) {
        MessageBuilder.saveBannersAndAnnounces(page.banners, page.announcements);
        if (page.inboxMessages != null && !page.inboxMessages.isEmpty()) {
            MessageBuilder.updateConversations(new ArrayList<DBMessage>(page.inboxMessages));
        }
    }

    /** Hands what a page brought (banners, messages, announcements) to the main screen's announcement board. */
    private static void postToBoard(MessageListBean page) {
        BatchEvent batch = new BatchEvent();
        batch.items = new ArrayList<>();
        for (List<?> items : java.util.Arrays.asList(page.banners, page.inboxMessages, page.announcements)) {
            if (items != null) {
                batch.items.addAll(items);
            }
        }
        if (!batch.items.isEmpty()) {
            EventBus.getDefault().post(batch);
        }
    }

    /** Loads the banner images into Glide's cache so the board shows them at once. */
    private void preloadBanners(List<DBBanner> banners) {
        if (banners == null) {
            return;
        }
        Context context = TerminusApplication.getInstance();
        for (DBBanner banner : banners) {
            if (!TextUtils.isEmpty(banner.getImageUrl())) {
                Glide.with(context).load(banner.getImageUrl()).into(new ImageTarget(this));
            }
        }
    }

    private static boolean isEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }
}
