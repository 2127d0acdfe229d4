/*
 * Ties a dialog's life to its activity: dismissOnStop finds the activity behind a context and, if
 * it has a lifecycle, adds an observer that dismisses the dialog at the first ON_STOP. EventDialog
 * exposes this through setNeedCloseOnStop, and the material dialog builder reuses the same helper.
 */
package com.brarofen.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.brarofen.base.utils.SystemUtil;

/**
 * A dialog that can close itself when the activity showing it stops.
 */
public class EventDialog extends Dialog {
    public EventDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setNeedCloseOnStop(boolean needCloseOnStop) {
        // False does nothing and never removes an observer added earlier; each true call adds
        // another observer.
        if (needCloseOnStop) {
            dismissOnStop(getContext(), this);
        }
    }

    /**
     * Dismisses the dialog when the activity behind the context (a dialog's own context wraps it
     * in its theme) stops.
     */
    static void dismissOnStop(Context context, final Dialog dialog) {
        Activity activity = SystemUtil.getActivityFromContext(context);
        // A null or non-lifecycle activity fails this test, and then the dialog is never dismissed
        // on stop.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_STOP) {
                        // Removing itself first makes the observer one-shot, so it no longer holds
                        // the dialog after the first stop.
                        source.getLifecycle().removeObserver(this);
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
