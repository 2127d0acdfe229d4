/*
 * Exposes the bookmark categories through one getter that returns the stored list itself, which is
 * null when never set.
 */
package com.brarofen.em.common.proto.bookmark;

import java.util.List;

/**
 * The bookmark config: its categories, the first of which may carry the data version.
 */
public final class BookmarkListResult
{
    private List<BookmarkCategory> categories;

    public List<BookmarkCategory> getCategoriesList()
    {
        return categories;
    }
}
