/*
 * Fills a storage row: bindPath picks removable or internal storage figures for a path, then hands
 * them to showProgress for the bar and to showSizeText for the used over total label. The row is
 * hidden when the path is just the file separator. The click listener passed to the constructor is
 * attached only to the toggle button.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.R;

import com.alvatix.premium.app.PhoenixApplication;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.SystemUtil;

import java.io.File;
import java.util.Locale;

public class StorageViewHolder {

  private View root;
  private TextView sizeText;
  private ImageView icon;
  private ProgressBar progressBar;

  public StorageViewHolder(View root, View.OnClickListener listener) {
    this.root = root;
    icon = (ImageView) root.findViewById(R.id.icon);
    progressBar = (ProgressBar) root.findViewById(com.mobiu.browser.R.id.t9);
    sizeText = (TextView) root.findViewById(com.mobiu.browser.R.id.cz);

    Button toggle = (Button) root.findViewById(com.mobiu.browser.R.id.cf);
    toggle.setOnClickListener(listener);
  }


  public void bindPath(String path) {
    root.setVisibility(TextUtils.equals(path, File.separator) ? View.GONE : View.VISIBLE);

    boolean isExternal = FileUtil.isExternalFile(root.getContext(), path);
    // Removable storage gets the icon of type 1, internal storage that of type 0.
    icon.setImageResource(StoragePathUtil.getStorageIcon(isExternal ? 1 : 0));
    long total = isExternal ? SystemUtil.getTotalExternalMemorySize() : FileUtil.getAllBytes(path);
    long available = isExternal ? SystemUtil.getAvailableExternalStorage() : FileUtil.getAvailableBytes(path);
    // When the available figure exceeds the total, used is clamped to 0 below rather than going
    // negative.
    long used = total - available;
    if (used < 0) {
      used = 0;
    }
    showProgress(total, used);
    showSizeText((double) total, (double) used);
  }

  @SuppressLint("SetTextI18n")
  private void showSizeText(double total, double used) {
    // Bytes are divided by 1024 cubed and printed with two decimals in US locale, so 16106127360
    // used of 68719476736 shows as 15.00GB/64.00GB.
    String totalSize = String.format(Locale.US, "%.2fGB", (total / (1024d * 1024 * 1024)));
    String usedSize = String.format(Locale.US, "%.2fGB", (used / (1024d * 1024 * 1024)));
    sizeText.setText(usedSize + "/" + totalSize);
  }

  /**
   * bindPath passes the used byte count as the second argument, so percent is the fraction used;
   * above 0.8 the other drawable is chosen, and 48 GB used of 64 GB gives 0.75, progress 75, with
   * the lower drawable.
   */
  private void showProgress(long allBytes, float availableBytes) {
    float percent = availableBytes / allBytes;
    boolean memoryHigh = percent > 0.8f;
    int layerId = memoryHigh ? com.mobiu.browser.R.drawable.nl : com.mobiu.browser.R.drawable.nk;
    progressBar.setProgressDrawable(ContextCompat.getDrawable(PhoenixApplication.getAppContext(), layerId));
    progressBar.setProgress((int) (percent * 100));
  }

}
