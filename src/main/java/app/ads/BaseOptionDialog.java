/*
 * Builds a two-choice dialog from a fixed layout, keeps its two radio buttons mutually exclusive
 * by hand, and hands confirm and cancel clicks to a subclass. The constructor inflates and wires
 * every view before any subclass constructor body runs, so subclasses set titles, labels and the
 * initial choice only after super returns. One shared listener serves both option rows, both radio
 * buttons and both buttons, and onOptionClick decides whether the dialog closes.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mobiu.browser.R;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.base.view.EventDialog;

public abstract class BaseOptionDialog {
  protected EventDialog dialog;
  protected Context context;
  protected TextView titleText;
  protected TextView messageText;
  protected TextView firstLabel;
  protected TextView secondLabel;
  protected ImageView iconView;
  protected RadioButton fileOption;
  protected RadioButton infoOption;
  protected Button confirmButton;
  protected Button cancelButton;
  /**
   * Field initializers run before the constructor body, so this listener already exists when
   * initViews attaches it to the views.
   */
  private OptionClickListener clickListener = new OptionClickListener();

  public BaseOptionDialog(Context context) {
    this.context = context;
    initViews();
  }

  private void initViews() {
    dialog = new EventDialog(context, R.style.sb);
    dialog.setContentView(R.layout.g7);
    titleText = (TextView) dialog.findViewById(butterknife.R.id.title);
    messageText = (TextView) dialog.findViewById(R.id.ph);
    firstLabel = (TextView) dialog.findViewById(R.id.zu);
    secondLabel = (TextView) dialog.findViewById(R.id.zv);
    View firstOptionContainer = dialog.findViewById(R.id.ll);
    View secondOptionContainer = dialog.findViewById(R.id.ln);
    fileOption = (RadioButton) dialog.findViewById(R.id.tm);
    infoOption = (RadioButton) dialog.findViewById(R.id.tn);
    confirmButton = (Button) dialog.findViewById(R.id.t5);
    cancelButton = (Button) dialog.findViewById(R.id.qq);
    iconView = (ImageView) dialog.findViewById(R.id.g3);
    firstOptionContainer.setOnClickListener(clickListener);
    secondOptionContainer.setOnClickListener(clickListener);
    fileOption.setOnClickListener(clickListener);
    infoOption.setOnClickListener(clickListener);
    confirmButton.setOnClickListener(clickListener);
    cancelButton.setOnClickListener(clickListener);

    titleText.setText("");
    messageText.setText("");
    // The file option starts selected; subclasses may change this once the base constructor has
    // returned.
    fileOption.setChecked(true);
    infoOption.setChecked(false);
  }

  public EventDialog showDialog() {
    // When the context's activity is not valid the dialog is not shown, but it is returned either
    // way.
    if (SystemUtil.isActivityValid(context)) {
      dialog.show();
    }
    return dialog;
  }

  /** Returns true when the dialog should be dismissed after the click. */
  protected abstract boolean onOptionClick(View view);

  class OptionClickListener implements View.OnClickListener {
    private OptionClickListener() {}

    @Override
    public void onClick(View v) {
      int i = v.getId();
      // A row and its radio button select the same choice; setting both buttons on every click
      // keeps exactly one of them checked.
      if (i == R.id.ll || i == R.id.tm) {
        fileOption.setChecked(true);
        infoOption.setChecked(false);
      } else if (i == R.id.ln || i == R.id.tn) {
        fileOption.setChecked(false);
        infoOption.setChecked(true);
      } else if (i == R.id.qq || i == R.id.t5) {
        if (onOptionClick(v)) {
          dialog.dismiss();
        }
      }
    }
  }
}
