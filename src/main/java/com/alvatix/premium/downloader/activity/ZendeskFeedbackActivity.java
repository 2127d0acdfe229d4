/*
 * Builds its screen in code, a text box above an OK button. On OK it reports the text with both
 * intent extras in one event, then finishes.
 */
package com.alvatix.premium.downloader.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alvatix.premium.activity.BaseDelegateActivity;
import com.alvatix.premium.log.ReportPropertyBuilder;

/**
 * Stand-in for the support service's feedback form: the text the user writes is sent as a
 * "Feedback" analytics event, with the extras "extra_msg" (the app version) and "extra_tag" (the
 * feedback category).
 */
public class ZendeskFeedbackActivity extends BaseDelegateActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final EditText input = new EditText(this);
    Button send = new Button(this);
    send.setText(android.R.string.ok);
    send.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // An empty box sends nothing and leaves the screen open.
        if (TextUtils.isEmpty(input.getText())) {
          return;
        }
        // The extras are read at tap time, and a missing one is passed on as null.
        new ReportPropertyBuilder()
            .setEventName("Feedback")
            .setAction(getIntent().getStringExtra("extra_tag"))
            .setProperty("version", getIntent().getStringExtra("extra_msg"))
            .setProperty("content", input.getText().toString())
            .reportEvent();
        finish();
      }
    });
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.addView(input);
    layout.addView(send);
    setContentView(layout);
  }
}
