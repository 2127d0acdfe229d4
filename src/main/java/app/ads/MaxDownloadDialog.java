/*
 * Shows a dialog with two seek bars, one per network type, each labelled with the plural count it
 * stands for. Bars run from 0 to MAX_TASKS - 1 and stand for 1 to MAX_TASKS tasks. Only the
 * positive button writes the values back; cancel leaves Config as it was.
 */
package app.ads;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvatix.premium.configs.Config;
import com.brarofen.base.view.SimpleMaterialDesignDialog;
import com.mobiu.browser.R;

/**
 * Picks how many downloads run at a time on Wi-Fi and on mobile data (1 to MAX_TASKS each);
 * OK stores both in Config, where the task scheduler reads them.
 */
public class MaxDownloadDialog {
  static final int MAX_TASKS = 5;

  private final Activity activity;

  public MaxDownloadDialog(Activity activity) {
    this.activity = activity;
  }

  public void show() {
    View view = LayoutInflater.from(activity).inflate(R.layout.max_download_dialog, null);
    final SeekBar wifiBar = bind(view, R.id.max_download_wifi, R.id.max_download_wifi_label,
        R.plurals.x, Config.getWifiDownloadThread());
    // The stored mobile-data count: getDataDownloadThread gives 0 while Wi-Fi only is on.
    final SeekBar dataBar = bind(view, R.id.max_download_data, R.id.max_download_data_label,
        R.plurals.w, Config.genericPrefs().getInt("data_download_thread", 2));
    new SimpleMaterialDesignDialog.Builder(activity)
        .setTitle(R.string.max_download_title)
        .setView(view)
        .setPositiveButton(R.string.u7, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Progress is zero-based, so position 0 stores 1 and position 4 stores 5.
            Config.setWifiDownloadThread(wifiBar.getProgress() + 1);
            Config.setDataDownloadThread(dataBar.getProgress() + 1);
          }
        })
        .setNegativeButton(R.string.c9, null)
        .show();
  }

  private SeekBar bind(View view, int barId, int labelId, final int pluralsId, int count) {
    SeekBar bar = view.findViewById(barId);
    final TextView label = view.findViewById(labelId);
    // Max 4 gives five positions.
    bar.setMax(MAX_TASKS - 1);
    bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The count is both the plural quantity and the format argument.
        label.setText(activity.getResources().getQuantityString(pluralsId, progress + 1, progress + 1));
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    // The stored count is clamped into 1..MAX_TASKS before it becomes a position: 0 gives position
    // 0 (one task), and 7 gives position 4 (five tasks).
    int progress = Math.max(1, Math.min(MAX_TASKS, count)) - 1;
    bar.setProgress(progress);
    // Set by hand because setProgress to the bar's current value, such as 0 on a fresh bar, does
    // not call onProgressChanged.
    label.setText(activity.getResources().getQuantityString(pluralsId, progress + 1, progress + 1));
    return bar;
  }
}
