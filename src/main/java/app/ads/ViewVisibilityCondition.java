/*
 * A Transition that shows something in a container once its conditions hold. tryShow resolves the
 * container and target, from stored references or by id lookup in the activity, and passes them to
 * the subclass's showIn. recordEvent gathers events from a required set, and isConditionMet passes
 * when every required event has arrived and the optional ConditionChecker agrees. isInState tests
 * membership in a set of lifecycle states.
 */
package app.ads;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import java.util.HashSet;
import java.util.Set;

public abstract class ViewVisibilityCondition implements Transition {

    private int viewId;

    private int containerId;

    protected AppCompatActivity activity;
    private Set<String> requiredEvents = new HashSet<>();
    private Set<String> receivedEvents = new HashSet<>();
    private ConditionChecker condition;
    private Set<Lifecycle.State> states;

    private ViewGroup container;
    private View target;

    protected abstract boolean showIn(ViewGroup parent, View target);

    public final boolean tryShow() {
        ViewGroup self = null;
        View target = null;

        if (container != null) {
            self = container;
        }

        if (this.target != null) {
            target = this.target;
        }

        // A positive id takes precedence over a stored reference; if the activity has no such
        // view, tryShow returns false before showIn runs, and with neither id nor reference showIn
        // receives null.
        if (containerId > 0) {
            self = (ViewGroup) activity.findViewById(containerId);
            if (self == null) {
                return false;
            }
        }

        if (viewId > 0) {
            target = activity.findViewById(viewId);
            if (target == null) {
                return false;
            }
        }

        return showIn(self, target);
    }

    /**
     * counted as fire the event
     *
     * @param event the event
     * @param data  extra data
     */
    public void recordEvent(String event, Object data) {
        // Only required events are stored, which keeps the size comparison in isConditionMet
        // valid.
        if (requiredEvents.size() > 0) {
            if (requiredEvents.contains(event)) {
                // Being a set, repeats count once: with required a and b, recording a twice leaves
                // one of two until b arrives.
                receivedEvents.add(event);
            }
        }
    }

    public final boolean isConditionMet() {
        boolean ok = requiredEvents.size() == 0 || requiredEvents.size() == receivedEvents.size();
        return ok && (condition == null || condition.check(this));
    }

    public abstract boolean canShow();

    public boolean shouldIgnore() {
        return false;
    }

    public final boolean isInState(Lifecycle.State state) {
        // A null state set gives false for every state.
        return states != null && states.contains(state);
    }
}
