/*
 * Contract only: accepts tests a Transition, dispatch hands one on, onEvent takes a named event,
 * and Listener hears a transition's start and end.
 */
package app.ads;

/**
 * dispatch events to each {@link Transition}
 *
 */
public interface EventRouter {

    public interface Listener {
        void onStart(Transition transition);
        void onEnd(Transition transition);
    }

    boolean accepts(Transition transition);

    void dispatch(Transition transition);

    void onEvent(String name);
}
