package com.brarofen.base.view;

import android.app.Dialog;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * A dialog that can close itself when the activity showing it stops.
 */
public class EventDialog extends Dialog {
    public EventDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setNeedCloseOnStop(boolean needCloseOnStop) {
        if (needCloseOnStop && getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_STOP) {
                        source.getLifecycle().removeObserver(this);
                        dismiss();
                    }
                }
            });
        }
    }
}
