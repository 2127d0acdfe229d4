/*
 * Stores play history records and serves them as paged card lists. add writes the item through
 * PlayHistoryDatabase on the io scheduler, trims the table once it passes 1000 rows, and on
 * success posts event 1015 on RxBus from the main thread. list turns a string offset into a
 * 1-based page number, reads that page on the io scheduler and builds one Card per row, whose
 * intent replays the video. A malformed offset and an empty page both give an empty card list with
 * no next offset.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alvatix.exoplayer.impl.VideoDetailInfo;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.RxBus;
import com.brarofen.base.utils.TextUtil;
import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.ListPageResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Default implementation of PlayHistoryController.
 */
public class PlayHistoryControllerImpl implements PlayHistoryController {

    private PlayHistoryDatabase database;

    public PlayHistoryControllerImpl(Context context) {
        database = new PlayHistoryDatabase(context);
    }

    @Override
    public void add(final PlayHistoryItem item) {
        ProductionEnv.debugLog("history", item.toString());
        // Insert and trim run on the io thread; only the success check and the bus event return to
        // the main thread, and a false result sends no event.
        Observable.just(item)
                .subscribeOn(Schedulers.io())
                .map(new Func1<PlayHistoryItem, Boolean>() {
                    @Override
                    public Boolean call(PlayHistoryItem item) {
                        return insertHistory(item);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        if (success) {
                            RxBus.getInstance().send(1015);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ProductionEnv.throwExceptForDebugging(throwable);
                    }
                });
    }

    /**
     * Returns false without trimming when the row could not be written.
     */
    private boolean insertHistory(PlayHistoryItem item) {
        if (!database.insert(item)) {
            ProductionEnv.throwExceptForDebugging(new RuntimeException("Insert history failed. history: " + item));
            return false;
        }
        // Trimming starts only past the limit: at 1001 rows, deleteOldest keeps the 1000 newest by
        // timestamp. A count of -1 from a failed query skips the trim.
        int recordLimit = 1000;
        if (database.count() > recordLimit) {
            database.deleteOldest(recordLimit);
        }
        return true;
    }

    @Override
    public Observable<ListPageResponse> list(String nextOffset, final int pageSize) {
        // Pages are 1-based, and a null or empty offset means page 1. An offset such as "abc"
        // returns an empty response at once, without reading the database.
        int index = 1;
        if (!TextUtils.isEmpty(nextOffset)) {
            try {
                index = Integer.valueOf(nextOffset);
            } catch (NumberFormatException e) {
                return Observable.just(new ListPageResponse.Builder().card(Collections.<Card>emptyList()).build());
            }
        }

        return Observable.just(index)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, ListPageResponse>() {
                    @Override
                    public ListPageResponse call(Integer index) {
                        ListPageResponse response = buildResponse(index, pageSize);
                        // An empty page yields null here, and it is replaced so subscribers never
                        // receive null.
                        if (response == null) {
                            response = new ListPageResponse.Builder().card(Collections.<Card>emptyList()).build();
                        }
                        return response;
                    }
                });
    }

    private ListPageResponse buildResponse(int index, int pageSize) {
        List<PlayHistoryItem> historyItems = database.queryPage(index, pageSize);
        if (historyItems == null || historyItems.isEmpty()) {
            return null;
        }
        List<Card> cards = new ArrayList<>(historyItems.size());
        for (PlayHistoryItem item : historyItems) {
            VideoDetailInfo vdi = new VideoDetailInfo();
            vdi.url = item.getUrl();
            vdi.cover = item.getCover();
            vdi.title = item.getTitle();
            vdi.author = item.getAuthor();
            vdi.videoId = item.getVideoId();
            vdi.viewCount = item.getViewCount();
            vdi.duration = TextUtil.formatTimeMillis(item.getDuration() * 1000);
            vdi.creatorId = item.getCreatorId();
            vdi.snaplistId = item.getSnaplistId();
            vdi.startPosition = item.getStartPosition();
            vdi.endPosition = item.getEndPosition();
            // Duration is multiplied by 1000 here, as in the formatting above. Progress stays 0
            // when duration is 0. Duration 120 with played position 30000 gives 30000 * 100 /
            // 120000 = 25.
            int progress = 0;
            if (item.getDuration() != 0) {
                progress = (int) (item.getPlayedPosition() * 100 / (item.getDuration() * 1000));
            }

            Intent intent = VideoPlayUtil.buildPlayIntent(vdi);
            intent.putExtra("pos", "Login_HISTORY");
            // 15 is the value that PlayHistoryFragment.createViewHolder routes to its progress
            // holder. The row id travels as a string annotation next to the display fields.
            Card card = CardAnnotationFactory.createCard(15,
                    intent.toUri(Intent.URI_INTENT_SCHEME),
                    CardAnnotationFactory.ofString(6, String.valueOf(item.getId())),
                    CardAnnotationFactory.ofString(20002, vdi.cover),
                    CardAnnotationFactory.ofString(20004, vdi.duration),
                    CardAnnotationFactory.ofString(20001, vdi.title),
                    CardAnnotationFactory.ofString(20005, vdi.author),
                    CardAnnotationFactory.ofLong(20034, vdi.startPosition),
                    CardAnnotationFactory.ofLong(20035, vdi.endPosition),
                    CardAnnotationFactory.ofInt(20079, progress),
                    CardAnnotationFactory.ofLong(10001, vdi.viewCount));
            cards.add(card);
        }
        // A next offset is set only for a full page. With 25 rows and page size 10, pages 1 and 2
        // give "2" and "3", and page 3 holds 5 cards and gives none.
        ListPageResponse response = new ListPageResponse.Builder()
                .card(cards)
                .nextOffset(cards.size() >= pageSize ? String.valueOf(index + 1) : null)
                .build();
        return response;
    }
}
