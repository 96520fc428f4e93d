package com.cytavel.networking.http.core.cache;

import java.util.concurrent.TimeUnit;

/**
 * Tag of a call whose reply CacheInterceptor caches: kept for maxCacheTime in unit.
 * cacheOnly: answer from the cache without the network; mustInvalidate: ask the network even on
 * a hit and use the cached copy only on 304.
 */
public interface Cache {
    long maxCacheTime();

    TimeUnit unit();

    boolean cacheOnly();

    boolean mustInvalidate();
}
