/*
 * Process-wide publish/subscribe channel: post pushes each event into one Rx Subject, and observe
 * returns a stream filtered to one event class. With the default PublishSubject, a subscriber sees
 * only events posted after it subscribes; nothing is replayed.
 */
package app.event;

import android.util.Log;

import rx.Observable;
import rx.subjects.Subject;
import rx.subjects.PublishSubject;

public class EventBus {

    private final Subject<BusEvent, BusEvent> subject;

    /**
     * volatile lets the double-checked creation in getDefault hand other threads a fully built
     * instance.
     */
    private volatile static EventBus sInstance;

    public static EventBus getDefault() {
        if (sInstance == null) {
            synchronized (EventBus.class) {
                if (sInstance == null) {
                    sInstance = new EventBus();
                }
            }
        }
        return sInstance;
    }

    public EventBus() {
        this(PublishSubject.<BusEvent>create());
    }

    public EventBus(Subject<BusEvent, BusEvent> subject) {
        this.subject = subject;
    }

    public <E extends BusEvent> void post(E event) {
        // Logs the event's simple class name at info level before delivery.
        Log.i("EventBus", event.getClass().getSimpleName());
        subject.onNext(event);
    }

    public <E extends BusEvent> Observable<E> observe(final Class<E> eventClass) {
        // ofType tests with isInstance, so subclasses of eventClass pass through too.
        return subject.ofType(eventClass);
    }
}
