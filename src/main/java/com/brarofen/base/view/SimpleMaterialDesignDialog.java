/*
 * Builds AlertDialogs from values collected on a Builder: the setters only store fields, create()
 * asks the newDialog hook for a fresh instance and copies the stored values onto it, and show()
 * then displays it. Subclasses change the dialog type by overriding newDialog, using the protected
 * context.
 */
package com.brarofen.base.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * A plain alert dialog: title, message or a custom view, and up to two buttons.
 */
public class SimpleMaterialDesignDialog extends AlertDialog {

  protected SimpleMaterialDesignDialog(Context context) {
    super(context);
  }

  public static class Builder {
    /**
     * Resolves the resource texts in the setters and is handed to newDialog, so subclass builders
     * build on the same context.
     */
    protected final Context context;
    private CharSequence title;
    private CharSequence message;
    private View view;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private boolean cancelable = true;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder setTitle(int titleRes) {
      // The resource is read at call time with getText, which keeps styled text.
      return setTitle(context.getText(titleRes));
    }

    public Builder setTitle(CharSequence title) {
      this.title = title;
      return this;
    }

    public Builder setMessage(int messageRes) {
      return setMessage(context.getText(messageRes));
    }

    public Builder setMessage(CharSequence message) {
      this.message = message;
      return this;
    }

    public Builder setView(View view) {
      this.view = view;
      return this;
    }

    public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
      positiveText = context.getText(textRes);
      positiveListener = listener;
      return this;
    }

    public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
      positiveText = text;
      positiveListener = listener;
      return this;
    }

    public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
      negativeText = context.getText(textRes);
      negativeListener = listener;
      return this;
    }

    public Builder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
    }

    /**
     * Subclasses override this to return their own dialog type; create() then applies the same
     * settings to it.
     */
    protected SimpleMaterialDesignDialog newDialog() {
      return new SimpleMaterialDesignDialog(context);
    }

    /**
     * Each call makes a new dialog from the current fields, so one builder can produce several.
     * The title is always applied, even when null; message, view and buttons only when set, so a
     * button listener given with null text is dropped.
     */
    public SimpleMaterialDesignDialog create() {
      SimpleMaterialDesignDialog dialog = newDialog();
      dialog.setTitle(title);
      if (message != null) {
        dialog.setMessage(message);
      }
      if (view != null) {
        dialog.setView(view);
      }
      if (positiveText != null) {
        dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
      }
      if (negativeText != null) {
        dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
      }
      // True unless setCancelable(false) was called.
      dialog.setCancelable(cancelable);
      return dialog;
    }

    public SimpleMaterialDesignDialog show() {
      SimpleMaterialDesignDialog dialog = create();
      dialog.show();
      return dialog;
    }
  }
}
