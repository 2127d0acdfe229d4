/*
 * The click listener is set once in the constructor and reads the site field at click time, so
 * each bind changes what a tap opens without adding a listener. bind sets the title, an oval
 * background in the site's colour, and the icon through Glide or a bundled fallback.
 */
package app.ads;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mobiu.browser.R;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.sites.SpeeddialInfo;

/**
 * One speed-dial site: its icon on a round background of the site's colour, and its title. A tap
 * opens the site.
 */
public class SiteViewHolder extends RecyclerView.ViewHolder {
    private final View iconBackView;
    private final ImageView iconView;
    private final TextView titleView;
    /**
     * Null until the first bind; until then the getters return null.
     */
    private SpeeddialInfo site;

    public SiteViewHolder(View itemView, final boolean fromBrowser) {
        super(itemView);
        iconBackView = itemView.findViewById(R.id.speeddial_icon_back);
        iconView = (ImageView) itemView.findViewById(R.id.speeddial_icon);
        titleView = (TextView) itemView.findViewById(R.id.speeddial_title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationManager.openSpeedDial(v.getContext(), site, fromBrowser);
            }
        });
    }

    public void bind(SpeeddialInfo site) {
        this.site = site;
        titleView.setText(site.getTitle());
        // A new drawable is made on each bind, so recycled holders never share one background
        // whose colour would change for all of them.
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(parseColor(site.getBackgroundColor()));
        iconBackView.setBackground(background);
        // An empty URL shows the bundled sd icon; otherwise that icon is the placeholder while
        // Glide loads.
        if (TextUtils.isEmpty(site.getSmallIconUrl())) {
            iconView.setImageResource(R.drawable.sd);
        } else {
            Glide.with(iconView.getContext()).load(site.getSmallIconUrl())
                    .apply(RequestOptions.placeholderOf(R.drawable.sd)).into(iconView);
        }
    }

    public String getSiteUrl() {
        return site == null ? null : site.getUrl();
    }

    public String getSiteName() {
        return site == null ? null : site.getTitle();
    }

    private static int parseColor(String color) {
        // Any RuntimeException from null, empty or unrecognised colour text is caught, and the
        // background becomes light grey.
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.LTGRAY;
        }
    }
}
