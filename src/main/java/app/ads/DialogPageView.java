package app.ads;

import android.content.Context;
import android.view.View;

import com.alvatix.premium.dialog.AlvatixDialog;

/**
 * A page hosted in AlvatixDialog; createView receives that dialog.
 */
public interface DialogPageView {

    View createView(Context context, AlvatixDialog viewPager);

    void reset();

    View getTopView();

    View getBottomView();

    void release();

    void refresh();
}
