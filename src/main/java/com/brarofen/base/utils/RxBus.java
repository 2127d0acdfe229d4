/*
 * Keeps one serialized PublishSubject behind a singleton. send wraps its arguments in an Event and
 * pushes it, and filter returns the subject narrowed to the given codes. The two transformer
 * constants move delivery onto another scheduler through compose. Nothing is replayed, so a
 * subscriber sees only events sent after it subscribes.
 */
package com.brarofen.base.utils;

import app.ads.LogSchedulers;
import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Process-wide event bus. Senders post an {@link Event} identified by its {@code what} code;
 * subscribers take the events of the codes they name through {@link #filter(int...)}. Events are
 * delivered on the sender's thread unless a subscriber composes a scheduler transformer.
 */
public class RxBus {

  /** Delivers events on the main thread. */
  public static final Observable.Transformer<Event, Event> OBSERVE_ON_MAIN_THREAD =
      observeOn(AndroidSchedulers.mainThread());

  /** Delivers events on the single thread that serializes database work. */
  public static final Observable.Transformer<Event, Event> OBSERVE_ON_DB =
      observeOn(LogSchedulers.scheduler);

  private static final RxBus INSTANCE = new RxBus();

  /**
   * SerializedSubject lets several threads call onNext at once; a bare PublishSubject needs its
   * calls made one at a time.
   */
  private final Subject<Event, Event> bus = new SerializedSubject<>(PublishSubject.<Event>create());

  public static RxBus getInstance() {
    return INSTANCE;
  }

  private static Observable.Transformer<Event, Event> observeOn(final Scheduler scheduler) {
    // Each call builds a new transformer; the two constants call it once each, and subscribers
    // reuse those.
    return new Observable.Transformer<Event, Event>() {
      @Override
      public Observable<Event> call(Observable<Event> events) {
        return events.observeOn(scheduler);
      }
    };
  }

  public void send(Event event) {
    bus.onNext(event);
  }

  public void send(int what) {
    send(new Event(what));
  }

  public void send(int what, Object obj1) {
    send(new Event(what, obj1));
  }

  public void send(int what, Object obj1, Object obj2) {
    send(new Event(what, obj1, obj2));
  }

  /** The events whose code is one of {@code whats}. */
  public Observable<Event> filter(final int... whats) {
    // A linear scan over whats: an empty list lets no event through, and repeated codes do no
    // harm.
    return bus.filter(new Func1<Event, Boolean>() {
      @Override
      public Boolean call(Event event) {
        for (int what : whats) {
          if (event.what == what) {
            return true;
          }
        }
        return false;
      }
    });
  }

  public static class Event {
    public final int what;
    /**
     * Only what is final. Every subscriber of a code gets the same Event instance, so a change one
     * subscriber makes to arg1 or the objects is seen by the others.
     */
    public int arg1;
    public Object obj1;
    public Object obj2;

    public Event(int what) {
      this.what = what;
    }

    /**
     * This is the only constructor that sets arg1, and no send overload takes it, so such events
     * go through send(Event).
     */
    public Event(int what, int arg1) {
      this.what = what;
      this.arg1 = arg1;
    }

    public Event(int what, Object obj1) {
      this.what = what;
      this.obj1 = obj1;
    }

    public Event(int what, Object obj1, Object obj2) {
      this.what = what;
      this.obj1 = obj1;
      this.obj2 = obj2;
    }
  }
}
