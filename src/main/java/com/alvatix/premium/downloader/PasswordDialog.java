/*
 * Runs a small state machine on each complete entry. With a saved password, the entry is compared.
 * Without one, the first entry is held in firstEntry, and the second must match it before it is
 * saved and the files open. A wrong entry shows a toast and clears the field; a failed
 * confirmation also restarts setup.
 */
package com.alvatix.premium.downloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.premium.downloader.password.GridPasswordView;
import com.mobiu.browser.R;

import app.ads.SecretFileHelper;
import butterknife.ButterKnife;

/**
 * Guards the secret files: the first time it has the user choose a password and repeat it, later
 * it asks for it; the right password opens SecretFileActivity. The password is kept in the
 * "secret" preferences.
 */
public class PasswordDialog extends Dialog {
    private static final String KEY_PASSWORD = "key_secret_password";

    GridPasswordView pw;
    TextView title;

    private final Activity activity;
    private String firstEntry;

    public PasswordDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_secret_password);
        ButterKnife.bind(this);
        // Picked once here; later prompts are set in onPasswordEntered.
        title.setText(getSavedPassword() == null ? R.string.secret_password_set : R.string.secret_password_enter);
        pw.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onInputFinish(String password) {
                onPasswordEntered(password);
            }
        });
    }

    void onViewClicked() {
        dismiss();
    }

    private void onPasswordEntered(String password) {
        String saved = getSavedPassword();
        if (saved != null) {
            if (saved.equals(password)) {
                openSecretFiles();
            } else {
                Toast.makeText(activity, R.string.secret_password_wrong, Toast.LENGTH_SHORT).show();
                pw.clearPassword();
            }
        } else if (firstEntry == null) {
            // Example: 1234 is held and the title asks for it again; 1234 then saves it, while
            // 1243 drops it and asks for a new one.
            firstEntry = password;
            title.setText(R.string.secret_password_confirm);
            pw.clearPassword();
        } else if (firstEntry.equals(password)) {
            // apply writes in the background, so the call returns before the preference reaches
            // storage.
            SecretFileHelper.getSecretPrefs().edit().putString(KEY_PASSWORD, password).apply();
            openSecretFiles();
        } else {
            Toast.makeText(activity, R.string.secret_password_wrong, Toast.LENGTH_SHORT).show();
            firstEntry = null;
            title.setText(R.string.secret_password_set);
            pw.clearPassword();
        }
    }

    private String getSavedPassword() {
        String saved = SecretFileHelper.getSecretPrefs().getString(KEY_PASSWORD, null);
        // Null and empty both count as no password, so setup runs.
        return TextUtils.isEmpty(saved) ? null : saved;
    }

    private void openSecretFiles() {
        // The dialog closes first; the activity, not the dialog, starts SecretFileActivity.
        dismiss();
        activity.startActivity(new Intent(activity, SecretFileActivity.class));
    }
}
