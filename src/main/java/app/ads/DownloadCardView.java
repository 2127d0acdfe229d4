/*
 * Pairs a card view with a download progress view.
 */
package app.ads;

import com.brarofen.mvc.BaseView;

public interface DownloadCardView extends BaseView {

    CardView2 getCardView();

    DownloadProgressView getDownloadProgress();

}
