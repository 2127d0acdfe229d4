/*
 * Wraps an Android Dialog built from download_guide_dialog. The constructor sets the layout, and
 * each setter finds its own view in that layout, fills it and returns this, so calls can be
 * chained. Images load through Glide, and the button's listener closes the dialog before it runs
 * the caller's action.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobiu.browser.R;

/**
 * The dialog that offers the guided downloader app: a picture on top, its icon, a title, a
 * message and the button that leads to the store. Each part is set after the dialog shows.
 */
public class DownloadGuideDialog {
  private final Dialog dialog;

  public DownloadGuideDialog(Context context) {
    // The content view is set here so that every setter can find its views, whether it is called
    // before or after show.
    dialog = new Dialog(context, R.style.sb);
    dialog.setContentView(R.layout.download_guide_dialog);
  }

  public void show() {
    dialog.show();
  }

  public DownloadGuideDialog setTitleText(String title) {
    ((TextView) dialog.findViewById(R.id.download_guide_title)).setText(title);
    return this;
  }

  public DownloadGuideDialog setMessage(String message) {
    ((TextView) dialog.findViewById(R.id.download_guide_message)).setText(message);
    return this;
  }

  /**
   * Icon and top picture both go through load, so a null URL leaves the layout's own image in
   * place.
   */
  public DownloadGuideDialog setIcon(String iconUrl) {
    load(iconUrl, (ImageView) dialog.findViewById(R.id.download_guide_icon));
    return this;
  }

  public DownloadGuideDialog setTopBackground(String imageUrl) {
    load(imageUrl, (ImageView) dialog.findViewById(R.id.download_guide_background));
    return this;
  }

  /**
   * The button runs the action and closes the dialog.
   */
  public DownloadGuideDialog setCallToAction(String text, final Runnable action) {
    Button button = (Button) dialog.findViewById(R.id.download_guide_button);
    button.setText(text);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Dismissing first means the action runs with the dialog already gone, so the action can
        // open another screen or dialog.
        dialog.dismiss();
        action.run();
      }
    });
    return this;
  }

  /**
   * Glide.with(view) binds the request to the screen that holds the view, and the image replaces
   * what the view showed before.
   */
  private void load(String url, ImageView view) {
    if (url != null) {
      Glide.with(view).load(url).into(view);
    }
  }
}
