/*
 * Abstract search box: every constructor inflates the subclass's layout into this frame, then
 * wires the input's editor action and the search button to one submit path, which trims the text
 * and passes it to the listener. init runs inside the superclass constructor, before any subclass
 * field is assigned, so getLayoutId must return a value that does not depend on subclass fields.
 */
package com.alvatix.premium.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mobiu.browser.R;

/**
 * A search box for the action bar: the subclass's layout holds the input (id v_) and a search
 * button (id kv). The listener gets the typed query on the keyboard's search key or the button.
 */
public abstract class ActionBarSearchView extends FrameLayout {
    public interface OnSearchListener {
        void onSearch(String query);
    }

    private EditText inputView;
    private OnSearchListener listener;

    public ActionBarSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ActionBarSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActionBarSearchView(Context context) {
        super(context);
        init();
    }

    protected abstract int getLayoutId();

    private void init() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        // The cast requires that id to name an EditText in the inflated layout; if it is missing,
        // the next line fails during construction.
        inputView = (EditText) findViewById(R.id.v_);
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action id sent for the Enter key, so both Enter and the
                // keyboard's search key submit; returning true marks the action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    submit();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.kv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(String query) {
        inputView.setText(query);
    }

    private void submit() {
        String query = inputView.getText().toString().trim();
        // Blank input or an unset listener does nothing; an input of "  cats " is sent as "cats".
        if (listener != null && query.length() > 0) {
            listener.onSearch(query);
        }
    }
}
