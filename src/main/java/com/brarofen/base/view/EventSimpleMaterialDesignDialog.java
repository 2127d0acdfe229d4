/*
 * Adds a close-on-stop option to the material dialog builder by overriding its newDialog hook, so
 * the base create() configures a dialog that already watches its activity.
 */
package com.brarofen.base.view;

import android.content.Context;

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

    /**
     * Must be set before create() or show(), since it is read only when the dialog is made.
     */
    public Builder setNeedCloseOnStop(boolean needCloseOnStop) {
      this.needCloseOnStop = needCloseOnStop;
      return this;
    }

    @Override
    protected SimpleMaterialDesignDialog newDialog() {
      final EventSimpleMaterialDesignDialog dialog = new EventSimpleMaterialDesignDialog(context);
      if (needCloseOnStop) {
        // Uses the builder's context, not the dialog's, to find the activity.
        EventDialog.dismissOnStop(context, dialog);
      }
      return dialog;
    }
  }
}
