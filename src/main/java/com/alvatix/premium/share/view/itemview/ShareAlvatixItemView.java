/*
 * A tile view that shows one ShareInfo as a coloured circle, a logo image and a text label, and
 * reports taps on itself to a listener. Callers build it, register a listener with
 * setOnItemClickListener, and call bind with the info to show; the last bound value is what a tap
 * reports, so rebinding changes the payload without re-registering.
 */
package com.alvatix.premium.share.view.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobiu.browser.R;
import com.alvatix.premium.views.CircleView;

import app.ads.DisplayUtils;
import app.ads.ShareInfo;

public class ShareAlvatixItemView extends ConstraintLayout {
    @BindView(R.id.we)
    CircleView circleView;
    @BindView(R.id.wj)
    ImageView logoImage;
    @BindView(R.id.wr)
    TextView  nameTv;

    private ShareInfo         shareInfo;
    private OnItemClickListener clickListener;

    public ShareAlvatixItemView(Context context) {
        super(context);
        init(context);
    }

    public ShareAlvatixItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShareAlvatixItemView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout must be inflated into this view before ButterKnife.bind, because binding looks up
     * R.id.we, R.id.wj and R.id.wr among the inflated children and fails if any is missing. The
     * tile is fixed at 68dp wide and sized to its content in height.
     */
    private void init(Context context) {
        inflate(context, R.layout.ht,this);
        ButterKnife.bind(this,this);
        setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dpToPx(context,68),ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after construction still works;
                // with none set, taps are ignored.
                if (clickListener != null){
                    clickListener.onItemClick(shareInfo);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.clickListener = listener;
    }

    /**
     * The label comes from info.targetUrl, the circle colour from info.iconRes and the image
     * resource from info.position. A null info clears the label and image and paints the circle
     * with R.color.i3; a later tap then reports null.
     */
    public void bind(ShareInfo info){
        this.shareInfo = info;
        if (info != null){
            nameTv.setText(info.targetUrl);
            circleView.setBackgroundColor(info.iconRes);
            logoImage.setImageResource(info.position);
        }else {
            nameTv.setText("");
            logoImage.setImageBitmap(null);
            circleView.setBackgroundColor(getResources().getColor(R.color.i3));
        }
    }

    public interface OnItemClickListener{
        void onItemClick(ShareInfo info);
    }
}
