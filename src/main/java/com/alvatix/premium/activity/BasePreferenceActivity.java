package com.alvatix.premium.activity;

/**
 * Base of the screens that show a preference fragment in android.R.id.content under the action
 * bar (settings, content settings). The screens add their fragment and title themselves.
 */
public abstract class BasePreferenceActivity extends BaseDelegateActivity {
}
