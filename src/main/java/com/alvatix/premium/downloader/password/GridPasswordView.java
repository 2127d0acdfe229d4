/*
 * An edit text set up as a numeric password field capped at four characters. A text watcher passes
 * the whole text to the listener whenever a change leaves exactly four.
 */
package com.alvatix.premium.downloader.password;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Entry of a four-digit password, shown as dots; the listener hears the password once all four
 * digits are in.
 */
public class GridPasswordView extends AppCompatEditText {
    public static final int PASSWORD_LENGTH = 4;

    private OnPasswordChangedListener listener;

    public interface OnPasswordChangedListener {
        void onInputFinish(String password);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Opens a numeric keypad and masks the digits as they are typed.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Extra digits are dropped, so the length never passes four.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setGravity(Gravity.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that ends at four, including a digit swapped while full.
                // Clearing leaves length 0 and fires nothing, so a listener may clear the field
                // from inside this call.
                if (s.length() == PASSWORD_LENGTH && listener != null) {
                    listener.onInputFinish(s.toString());
                }
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public void clearPassword() {
        setText("");
    }
}
