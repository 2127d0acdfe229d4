/*
 * Drives a QueryVideoInfoView found inside a content view, switching it between hidden, loading
 * and failed modes and forwarding its retry clicks to a RetryListener.
 */
package app.ads;

import android.view.View;

import com.mobiu.browser.R;
import com.alvatix.premium.views.QueryVideoInfoView;

public final class QueryVideoInfoController {
    public interface RetryListener {
        void onRetry();
    }

    private final View contentView;
    private final RetryListener listener;
    private final QueryVideoInfoView loadingView;

    public QueryVideoInfoController(View contentView, RetryListener loadingListener) {
        this.contentView = contentView;
        this.listener = loadingListener;
        // The view is looked up once here, so contentView must already contain it; updateViewMode
        // works on this stored reference.
        this.loadingView = (QueryVideoInfoView) contentView.findViewById(R.id.t_);
        // Retry clicks go to the listener given to the constructor, which decides how to reload.
        this.loadingView.setOnClickRetryListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                QueryVideoInfoController.this.listener.onRetry();
            }
        });
    }

    public final void updateViewMode(boolean show, boolean isError) {
        View view = this.loadingView;
        // show=true hides the loading view; otherwise it is visible in FAILED
        // mode if isError, else LOADING.
        view.setVisibility(show ? View.GONE : View.VISIBLE);
        QueryVideoInfoView.ViewMode mode = show ? QueryVideoInfoView.ViewMode.GONE : isError ? QueryVideoInfoView.ViewMode.FAILED : QueryVideoInfoView.ViewMode.LOADING;
        this.loadingView.setViewMode(mode);
    }
}
