package com.alvatix.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plain base of the app's AppCompat screens that need no delegates.
 */
public class BaseActivity extends AppCompatActivity {
}
