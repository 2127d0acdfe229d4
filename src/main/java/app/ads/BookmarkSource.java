/*
 * load reads the remote bookmark config on the calling thread and copies its categories into a new
 * list, so the result is never null; a missing config or category list gives an empty one.
 */
package app.ads;

import com.brarofen.em.common.proto.bookmark.BookmarkCategory;
import com.brarofen.em.common.proto.bookmark.BookmarkListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmark config's categories, read from the remote config; none when it has none.
 */
public class BookmarkSource implements DataLoader<BookmarkCategory> {
    @Override
    public LoadResult<BookmarkCategory> load() {
        BookmarkListResult config = RemoteConfigKt.getBookmarkConfig();
        List<BookmarkCategory> categories = new ArrayList<>();
        if (config != null && config.getCategoriesList() != null) {
            categories.addAll(config.getCategoriesList());
        }
        return new LoadResult<>(categories);
    }
}
