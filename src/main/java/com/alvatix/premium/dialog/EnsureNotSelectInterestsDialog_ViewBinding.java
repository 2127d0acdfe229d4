/*
 * Wires both dialog buttons to the target's onClick through debouncing listeners, so rapid
 * repeated taps are not all delivered, and clears them on unbind. Both views are required, so a
 * layout missing either id fails at bind time.
 */
package com.alvatix.premium.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobiu.browser.R;

public class EnsureNotSelectInterestsDialog_ViewBinding implements Unbinder {
    private EnsureNotSelectInterestsDialog target;

    private View cancelView;
    private View confirmView;

    public EnsureNotSelectInterestsDialog_ViewBinding(final EnsureNotSelectInterestsDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ew, "method 'onClick'");
        cancelView = view;
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rj, "method 'onClick'");
        confirmView = view;
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
