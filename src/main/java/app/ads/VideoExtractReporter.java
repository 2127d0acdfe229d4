/*
 * Reports video extraction results by posting them through ReportApi with the status VALID,
 * fire-and-forget.
 */
package app.ads;

import java.util.List;

import javax.inject.Inject;

import rx.functions.Action1;

public final class VideoExtractReporter implements VideoExtractReportApi {
    private final ReportApi apiService;

    @Inject
    public VideoExtractReporter(ReportApi mApiService) {
        apiService = mApiService;
    }

    @Override
    public void reportResult(List<DistributedFormat> result) {
        // Success is ignored, errors go to ErrorAction, and the returned Subscription is not kept.
        apiService.reportExtractResult("VALID", result).subscribe((Action1) SuccessAction.INSTANCE, (Action1) ErrorAction.INSTANCE);
    }
}
