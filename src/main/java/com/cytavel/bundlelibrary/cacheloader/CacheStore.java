package com.cytavel.bundlelibrary.cacheloader;

import java.util.List;

/**
 * A local store of time-ordered items, as the cache loader pages it: newest first, times of -1
 * when empty.
 */
public interface CacheStore<Item extends Timestamped> {

    List<Item> loadLatest(int pageSize);

    /** Items strictly older than beforeTime, newest first. */
    List<Item> loadBefore(long beforeTime, int pageSize);

    void save(List<Item> items);

    /** Drops rows beyond the store's size. */
    void trim();

    void clear();

    long newestTime();

    long oldestTime();

    Item latest();
}
