package app.ads;

import com.mobiu.browser.R;
import com.brarofen.mvc.BaseController;
import com.brarofen.mvc.BaseModel;
import com.brarofen.mvc.BaseView;

public class DownloadCardController implements BaseController {

    private final CardController cardController = new CardController();
    private final DownloadProgressBinder progressController = new DownloadProgressBinder();

    @Override
    public void bind(BaseView view, BaseModel model) {
        render((DownloadCardView) view, (DownloadCardModel) model);
    }


    /**
     * Each step needs its own view and model: the card its card view and card model, the progress
     * its progress view and progress model.
     */
    public void render(DownloadCardView view, DownloadCardModel model) {
        if (view.getCardView() != null && model.getCardModel() != null) {
            cardController.render(view.getCardView(), model.getCardModel());
        }

        if (view.getDownloadProgress() != null && model.getProgressModel() != null) {
            progressController.render(view.getDownloadProgress(), model.getProgressModel());
        }

        // The tag is set unconditionally, so getView must not return null here.
        view.getView().setTag(R.id.d3, model);
    }

}
