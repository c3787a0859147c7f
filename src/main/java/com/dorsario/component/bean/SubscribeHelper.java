package com.dorsario.component.bean;

import app.event.EventBus;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps the event subscriptions and the background tasks of one screen or component, so that
 * they can be released together (unsubscribeEvent, cancelTasks) when it goes away.
 */
public class SubscribeHelper {

    private final CompositeSubscription mEvents = new CompositeSubscription();
    private final CompositeSubscription mTasks = new CompositeSubscription();

    /** Receives events of type t from the process-wide bus on the main thread. */
    public <E> Subscription subscribeEvent(Class<E> t, Action1<? super E> action) {
        return subscribeEvent(t, action, AndroidSchedulers.mainThread());
    }

    @SuppressWarnings("unchecked")
    public <E> Subscription subscribeEvent(Class<E> t, Action1<? super E> action, Scheduler worker) {
        Observable<E> events = (Observable<E>) (Observable) EventBus.getDefault().observe((Class) t);
        Subscription s = events.observeOn(worker).subscribe(action, Throwable::printStackTrace);
        mEvents.add(s);
        return s;
    }

    public <E> Subscription subscribe(Class<E> t, Action1<? super E> action) {
        return subscribeEvent(t, action);
    }

    public <E> Subscription subscribe(Class<E> t, Action1<? super E> action, Scheduler worker) {
        return subscribeEvent(t, action, worker);
    }

    /** Subscribes to a task as it is, on the caller's schedulers. */
    public <T> Subscription subscribe(Observable<T> task, Action1<? super T> onNext, Action1<Throwable> onError) {
        Subscription s = task.subscribe(onNext, onError);
        mTasks.add(s);
        return s;
    }

    /** Runs the work on an io thread and delivers the result on the main thread: callers show it. */
    public <T> Subscription executeBkgTask(Observable<T> worker, Action1<? super T> onSuccess, Action1<Throwable> onError) {
        return subscribe(worker.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()), onSuccess, onError);
    }

    /** Runs the work on an io thread and delivers the result on the main thread. */
    public <T> Subscription executeUITask(Observable<T> worker, Action1<? super T> onSuccess, Action1<Throwable> onError) {
        return subscribe(worker.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()), onSuccess, onError);
    }

    /**
     * Sends an api call; a response whose error code marks a failure reaches onError as a
     * TaskException carrying the code and message, a success syncs the server clock and hands
     * its data to onSuccess on the main thread.
     */
    public <T> Subscription sendRequest(Observable<ApiResponse<T>> api, Action1<? super T> onSuccess, Action1<Throwable> onError) {
        Observable<T> data = api.flatMap(response -> {
            if (response == null) {
                return Observable.<T>error(new TaskException(-1, null));
            }
            if (!response.isSuccess()) {
                return Observable.<T>error(new TaskException(response.errorCode, response.message));
            }
            response.syncTimeOffset();
            return Observable.just(response.data);
        });
        return executeUITask(data, onSuccess, onError);
    }

    public void unsubscribeEvent(Subscription subscription) {
        if (subscription != null) {
            mEvents.remove(subscription);
        }
    }

    public void unsubscribeEvent() {
        mEvents.clear();
    }

    public void unsubscribe() {
        unsubscribeEvent();
    }

    public void cancelTasks() {
        mTasks.clear();
    }

    public void cancelAll() {
        unsubscribeEvent();
        cancelTasks();
    }
}
