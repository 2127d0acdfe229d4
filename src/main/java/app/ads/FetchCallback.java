/*
 * Completion listener for a Boolean task that ignores the result; the private constructor keeps
 * INSTANCE as the only instance.
 */
package app.ads;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class FetchCallback<TResult> implements OnCompleteListener<Boolean> {
    public static final FetchCallback INSTANCE = new FetchCallback();

    private FetchCallback() {
    }

    @Override
    public final void onComplete(Task<Boolean> it) {
        // The activation result is not used.
    }
}
