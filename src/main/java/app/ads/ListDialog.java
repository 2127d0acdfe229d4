/*
 * Builds a title-less dialog that shows a vertical list of text rows, one per added item. The
 * builder creates the dialog up front, so setCancelable applies to it at once, while addItem only
 * records title and listener pairs. create() then turns those pairs into rows in insertion order
 * and sets them as the dialog's content. A row click calls its listener with the dialog and the
 * row's position.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends Dialog {

    private ListDialog(Context context) {
        super(context, ResourceIds.StyleRes.Theme_AppCompat_Dialog);
        // Window features must be requested before content is set, and create() sets the content
        // later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static final class ListDialogBuilder {
        private final Dialog dialog;
        private final List<Pair<String, DialogInterface.OnClickListener>> items;

        public ListDialogBuilder(Context context) {
            this.dialog = new ListDialog(context);
            this.items = new ArrayList<>();
        }

        public ListDialogBuilder addItem(final String title, final DialogInterface.OnClickListener listener) {
            items.add(Pair.create(title, listener));
            return this;
        }

        public ListDialogBuilder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Dialog create() {
            LinearLayout container = createContainer(dialog.getContext());
            // Rows follow addItem order, so the index passed to a listener is the row's position,
            // starting at 0.
            for (int i = 0; i < items.size(); i++) {
                final Pair<String, DialogInterface.OnClickListener> item = items.get(i);
                TextView itemView = createItemView(dialog.getContext());
                itemView.setText(item.first);
                final int index = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click does not dismiss the dialog, and the listener is called
                        // without a check, so each added listener must be non-null.
                        item.second.onClick(dialog, index);
                    }
                });
                // Overrides the black text colour set in createItemView.
                itemView.setTextColor(itemView.getResources().getColor(ResourceIds.ColorRes.text_primary_color));
                container.addView(itemView);
            }
            // Replaces any previous content, so calling create() again rebuilds all rows from the
            // full item list.
            dialog.setContentView(container);
            return dialog;
        }

        private static LinearLayout createContainer(Context context) {
            LinearLayout layout = new LinearLayout(context);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    0,
                    PixelFormat.OPAQUE);
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.VERTICAL);
            // Makes the list at least 200 dp wide, converted to pixels for this context.
            layout.setMinimumWidth(DisplayUtils.dpToPx(context, 200));
            layout.setBackgroundColor(Color.WHITE);
            return layout;
        }

        private static TextView createItemView(Context context) {
            TextView view = new TextView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Uses the full container width, so the whole row takes touches and shows the selector
            // background.
            view.setLayoutParams(params);
            view.setTextSize(16);
            view.setTextColor(Color.BLACK);
            view.setBackgroundResource(ResourceIds.DrawableRes.selector_list_item_background_light);
            int padding = DisplayUtils.dpToPx(context, 16);
            view.setPadding(padding, padding, padding, padding);
            return view;
        }
    }
}
