/*
 * Contract for showing and hiding a panel and its shadow inside a parent view, with the hosting
 * dialog passed along.
 */
package app.ads;

import android.view.View;

import com.alvatix.premium.dialog.AlvatixDialog;

/**
 * animation for format panel
 *
 */
public interface FormatPanelTransition {

    boolean show(View parent, View panel, View shadow, final AlvatixDialog alvatixDialog);

    boolean hide(View parent, View panel, View shadow, final AlvatixDialog alvatixDialog);
}
