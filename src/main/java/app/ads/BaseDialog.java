/*
 * Provides a base dialog built in a fixed order from the constructor: apply the style, drop the
 * title bar, inflate the subclass layout, bind views with ButterKnife, set the content, run
 * initData then initViews, and finally size the window. dismiss releases the binding.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mobiu.browser.R;

public abstract class BaseDialog extends Dialog {
    private Unbinder unbinder;

    public BaseDialog(Context context) {
        super(context, R.style.si);
        initDialog();
    }

    private void initDialog() {
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = getLayoutInflater().inflate(getLayoutId(), null, false);
        unbinder = ButterKnife.bind(this, rootView);
        setContentView(rootView);

        // These run inside the superclass constructor, so subclass field initializers have not run
        // yet when initData and initViews are called.
        initData();
        initViews();

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = getDialogWidth();
            layoutParams.height = getDialogHeight();
            if (isBackgroundTransparent()) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Width and height take effect only once the edited attributes are written back here.
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void dismiss() {
        // Views are bound only in the constructor, so after this unbind a re-shown dialog has no
        // bound views.
        super.dismiss();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    protected abstract boolean isBackgroundTransparent();

    protected abstract int getLayoutId();

    protected abstract int getDialogWidth();

    protected abstract int getDialogHeight();

    protected abstract void initData();

    protected abstract void initViews();
}
