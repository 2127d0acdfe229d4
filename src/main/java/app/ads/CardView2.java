/*
 * Widgets that CardController fills. The controller checks most getters for null and skips the
 * matching step, so a layout can leave parts out.
 */
package app.ads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterix.view.button.SubActionButton;
import com.brarofen.mvc.BaseView;

public interface CardView2 extends BaseView {

    TextView getTitleView();

    TextView getSubtitleView();

    TextView getActionButton();

    TextView getDescriptionView();

    ImageView getThumbnailView();

    ImageView getBadgeIcon();

    ImageView getMediaTypeIcon();

    TextView getMetaView();

    View getMediaTypeContainer();


    SubActionButton getSubActions();
}
