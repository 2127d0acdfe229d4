/*
 * Exposes a category's title and site list through getters only; the list returned is the stored
 * one, and it is null when never set.
 */
package com.brarofen.em.common.proto.bookmark;

import java.util.List;

/**
 * A titled group of bookmark sites, as the bookmark config gives it.
 */
public final class BookmarkCategory
{
    private String title;
    private List<Site> sites;

    public String getTitle()
    {
        return title;
    }

    public List<Site> getSitesList()
    {
        return sites;
    }
}
