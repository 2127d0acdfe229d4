/*
 * Drives the file name panel: the constructor hands an ExpandablePanelAnimator to the A/B test
 * helper, prepareFileName builds a new FileNameEditorView for each picked format, and the folder
 * and keyboard state are kept here so they outlive each editor.
 */
package app.ads;

import android.view.View;

import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.dialog.choose_format.ChooseFormatABTestHelper;
import com.alvatix.premium.views.CommonPopupView;
import com.mobiu.browser.R;

/**
 * The file name panel of the choose-format popup: the picked format's row (R.id.vn) and the name
 * and folder inputs below it (R.id.vm), expanded over the format list by ExpandablePanelAnimator
 * when the popup moves to PRE_DOWNLOAD.
 */
public class FormatDownloadController {
  private final View rootView;
  private FileNameEditorView editor;
  /**
   * Null until setDir is called; getDir then falls back to Config's download root.
   */
  private String dir;
  private boolean keyboardVisible;

  public FormatDownloadController(ChooseFormatFragment fragment, View rootView, CommonPopupView popupView,
                                  ChooseFormatABTestHelper abTestHelper) {
    this.rootView = rootView;
    abTestHelper.setPanelCallback(new ExpandablePanelAnimator(rootView, rootView.getContext(), popupView));
  }

  /** Fills the panel for the picked format: its row, the download folder and a name from title. */
  public void prepareFileName(Format format, String title, FileNameEditorView.Callback callback) {
    editor = new FileNameEditorView(rootView.findViewById(R.id.vn), rootView.findViewById(R.id.vm), callback, false);
    editor.setFormat(format);
    // A folder chosen before this editor existed is carried over to it.
    if (dir != null) {
      editor.setDirectory(dir);
    }
    editor.setFileName(title);
  }

  public String getFileNameIfChanged() {
    // Empty when no format has been picked yet.
    return editor != null ? editor.getFileNameIfChanged() : "";
  }

  public String getDir() {
    return dir != null ? dir : Config.getDownloadRootDir();
  }

  public void setDir(String dir) {
    this.dir = dir;
    if (editor != null) {
      editor.setDirectory(dir);
    }
  }

  public void setKeyboardVisible(boolean keyboardVisible) {
    this.keyboardVisible = keyboardVisible;
  }

  /** With the keyboard up, closes it first and runs the task once the layout has settled. */
  public void runWhenReady(Runnable task) {
    if (keyboardVisible && editor != null) {
      editor.hideKeyboard();
      // Posting to the view queues the task behind the pending work from hiding the keyboard, so
      // it runs after the layout change rather than during it.
      rootView.post(task);
    } else {
      task.run();
    }
  }
}
