/*
 * Enumerates three cache modes a caller can pick: NORMAL, NO_CACHE and FORCE_CACHE.
 */
package com.alvatix.mixed_list.data;

public enum CacheControl
{
    NORMAL,
    NO_CACHE,
    FORCE_CACHE
}
