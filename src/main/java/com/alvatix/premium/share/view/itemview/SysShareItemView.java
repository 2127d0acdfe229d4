/*
 * Vertical, centered grid cell that inflates item_sys_share into itself and binds its icon and
 * name views with ButterKnife. bind fills both views from a ShareAppInfo and sets a click listener
 * that captures that info and listener, so each rebind replaces the earlier target. A null info
 * resets the cell.
 */
package com.alvatix.premium.share.view.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobiu.browser.R;

import app.ads.ShareAppInfo;

/**
 * One app of the system share grid: its icon and name. A click hands the app bound last to the
 * listener given with it.
 */
public class SysShareItemView extends LinearLayout {
    @BindView(R.id.wj)
    ImageView logoImage;
    @BindView(R.id.wr)
    TextView nameTv;

    public SysShareItemView(Context context) {
        super(context);
        init(context);
    }

    public SysShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(context, R.layout.item_sys_share, this);
        // Must come after the inflate, because binding looks up the fields' ids among the inflated
        // children.
        ButterKnife.bind(this, this);
    }

    /**
     * A null info clears the icon and name and leaves clicks unhandled.
     */
    public void bind(final ShareAppInfo info, final ItemClickListener listener) {
        if (info == null) {
            logoImage.setImageDrawable(null);
            nameTv.setText("");
            setOnClickListener(null);
            return;
        }
        String name = info.getDisplayName(getContext().getPackageManager());
        // Falls back to the info's own label resource only when the package manager gives no name
        // and the resource id is non-zero.
        if (TextUtils.isEmpty(name) && info.labelRes != 0) {
            name = getContext().getString(info.labelRes);
        }
        logoImage.setImageDrawable(info.getIcon(getContext()));
        nameTv.setText(name);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the cell is still clickable, but a click does nothing.
                if (listener != null) {
                    listener.onItemClick(info);
                }
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(ShareAppInfo itemInfo);
    }
}
