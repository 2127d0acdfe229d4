package com.brarofen.base.view;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * A SimpleMaterialDesignDialog that can close itself when the activity showing it stops.
 */
public class EventSimpleMaterialDesignDialog extends SimpleMaterialDesignDialog {

  protected EventSimpleMaterialDesignDialog(Context context) {
    super(context);
  }

  public static class Builder extends SimpleMaterialDesignDialog.Builder {
    private boolean needCloseOnStop;

    public Builder(Context context) {
      super(context);
    }

    public Builder setNeedCloseOnStop(boolean needCloseOnStop) {
      this.needCloseOnStop = needCloseOnStop;
      return this;
    }

    @Override
    protected SimpleMaterialDesignDialog newDialog() {
      final EventSimpleMaterialDesignDialog dialog = new EventSimpleMaterialDesignDialog(context);
      if (needCloseOnStop && context instanceof LifecycleOwner) {
        ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleEventObserver() {
          @Override
          public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_STOP) {
              source.getLifecycle().removeObserver(this);
              dialog.dismiss();
            }
          }
        });
      }
      return dialog;
    }
  }
}
