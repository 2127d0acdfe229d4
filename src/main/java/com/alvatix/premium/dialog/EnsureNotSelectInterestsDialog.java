/*
 * Asks the user to confirm skipping interest selection. Confirming records the skip in Config,
 * dismisses the dialog and notifies a Listener; the other button only dismisses. Both clicks reach
 * onClick through the generated ButterKnife binding.
 */
package com.alvatix.premium.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mobiu.browser.R;
import com.alvatix.premium.configs.Config;

import app.ads.ScaledDialogFragment;

public class EnsureNotSelectInterestsDialog extends ScaledDialogFragment{

    private Listener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent fragment is preferred over the activity. With neither, confirming still
        // records the skip.
        if (getParentFragment() instanceof Listener) {
            listener = (Listener) getParentFragment();
        } else if (getActivity() instanceof Listener) {
            listener = (Listener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fc, container);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the click listeners set by the binding. Bind in onCreateView must have run
        // first.
        unbinder.unbind();
    }

    /**
     * Button rj confirms the skip and ew only dismisses.
     */
    @OnClick({R.id.ew, R.id.rj})
    public void onClick(final View view) {
        int id = view.getId();
        switch (id) {
            case R.id.rj:
                confirmNotSelect();
                break;
            case R.id.ew:
                dismiss();
                break;
        }
    }

    private void confirmNotSelect() {
        Config.setInterestsSkipped(true);
        dismiss();
        if (listener != null) {
            listener.onConfirmed();
        }
    }

    public interface Listener {
        void onConfirmed();
    }
}
