/*
 * Turns publish calls into a hot stream. Every subscriber is handed to one PublishSubject, which
 * forwards each later value and keeps none for subscribers that arrive afterwards.
 */
package app.events;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.subjects.PublishSubject;

/**
 * An Observable that hands each published value to its current subscribers, with no replay.
 */
public class Topic<T> extends Observable<T> {
    private final PublishSubject<T> subject = PublishSubject.create();

    /**
     * Calls must not overlap across threads, since a PublishSubject expects its signals one at a
     * time.
     */
    public void publish(T value) {
        subject.onNext(value);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        subject.subscribe(observer);
    }
}
