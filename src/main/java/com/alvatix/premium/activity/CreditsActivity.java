/*
 * Shows the credits as a list of strings from a resource array, with a toolbar action that opens
 * the credits page through PageOpener and Up closing the screen. Two long-press gestures are
 * attached: the title opens DragonActivity and the badge view shows a short toast.
 */
package com.alvatix.premium.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;

import com.mobiu.browser.R;

import app.ads.PageOpener;

public class CreditsActivity extends BaseDelegateActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ap);
    ListView listView = (ListView) findViewById(R.id.mv);
    // Zero height hides the dividers between credit lines.
    listView.setDividerHeight(0);
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.eu,
        getResources().getStringArray(R.array.a));
    listView.setAdapter(adapter);

    setupPushLongClick();
    setupTitleLongClick();
  }

  private void setupTitleLongClick() {
    View titleView = findViewById(butterknife.R.id.title);
    titleView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        DragonActivity.launch(view.getContext());
        // Returning false leaves the long press unconsumed, unlike the badge handler below, which
        // returns true.
        return false;
      }
    });
  }

  private void setupPushLongClick() {
    View badge = findViewById(R.id.fq);
    badge.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        Toast.makeText(CreditsActivity.this,
            "fetch and display push at once", Toast.LENGTH_SHORT).show();

        return true;
      }
    });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    MenuItemCompat.setShowAsAction(menu.add(0, R.id.p7, 0, R.string.a1l)
        .setIcon(R.drawable.jt), MenuItem.SHOW_AS_ACTION_ALWAYS);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int itemId = item.getItemId();
    // Both branches fall through to the superclass, which still receives every selected item.
    if (itemId == R.id.p7) {
      PageOpener.openPage(this, "credits", false);
    } else if (itemId == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }
}
