/*
 * Card view holder that replaces the intent it is given with a send_rxbus_event intent carrying
 * event code 1045 and the original intent's extras, then passes that to the base adjustIntent.
 */
package app.ads;

import android.content.Intent;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public class RxBusEventCard extends AnnotatedCardViewHolder {

  public RxBusEventCard(@NotNull CardContext fragment,
      @NotNull View view,
      @NotNull ActionListener listener) {
    super(fragment, view, listener);
  }

  @Override
  protected @NotNull Intent adjustIntent(@NotNull Intent intent) {
    Intent rxBusIntent = new Intent("send_rxbus_event");
    IntentUtil.setEventWhat(rxBusIntent, 1045);
    IntentUtil.prepareEvent(rxBusIntent);
    IntentUtil.copyExtras(intent, rxBusIntent);
    return super.adjustIntent(rxBusIntent);
  }
}
