/*
 * Loads a page of Timestamped items by combining a local CacheStore with a server CacheQuery, and
 * hands the page to the callback through postToMain. A refresh asks the server for items anchored
 * at the newest cached time, then merges the page with the cache or replaces the cache, and calls
 * onLoaded. Paging reads older rows from the cache and asks the server only for the shortfall,
 * then calls onMore. Both listeners do their cache work inside submit and check at each step
 * whether the callback was destroyed. The last refresh time is kept per prefKey and is used when
 * the cache is empty.
 */
package com.cytavel.bundlelibrary.cacheloader.command;

import android.content.Context;

import com.cytavel.bundlelibrary.cacheloader.CacheStore;
import com.cytavel.bundlelibrary.cacheloader.Timestamped;
import com.cytavel.corebundle.net.command.impl.AbstractIOCommand;
import com.cytavel.publicbundle.preference.PreferenceHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CacheLoadCommand<Item extends Timestamped> extends AbstractIOCommand
        implements CacheCallbacks {
    private int pageSize;
    private boolean isRefresh;
    /**
     * Paging anchor: only cached rows strictly older than this are read. A refresh does not use
     * it.
     */
    private long beforeTime;
    private CacheStore<Item> cache;
    private CacheQuery query;
    /**
     * Key for this list's last successful refresh time in the "last_refresh_time_new" preferences.
     */
    private String prefKey;
    private ListCallback<Item> callback;

    public CacheLoadCommand(Context context, int pageSize, boolean isRefresh, long beforeTime,
                            String prefKey, CacheStore<Item> cache,
                            CacheQuery query, ListCallback<Item> callback) {
        super(context);
        this.pageSize = pageSize;
        this.isRefresh = isRefresh;
        this.beforeTime = beforeTime;
        this.prefKey = prefKey;
        this.cache = cache;
        this.query = query;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (isRefresh) {
            refreshFromCache();
        } else {
            loadLocal();
        }
    }

    private void refreshFromCache() {
        long newestTime = cache.newestTime();
        long beforeTime;
        // Empty cache: fall back to the stored refresh time. If no refresh time was ever stored,
        // fetch backward from now; because isRefresh is true, loadMoreListener then delivers that
        // page through onLoaded.
        if (newestTime == -1) {
            beforeTime = readLastRefreshTime();
            if (beforeTime == -1) {
                loadFromServer(new Date().getTime(), pageSize);
                return;
            }
        } else {
            // Anchors one below the newest cached time; for example, a newest row at 5000 gives
            // 4999. refreshListener then checks whether the returned page holds an item with the
            // cached latest time.
            beforeTime = newestTime - 1;
        }
        query.setDirection(CacheQuery.FORWARD);
        query.setTime(beforeTime);
        query.setLimit(pageSize);
        query.setListener(refreshListener);
        query.execute();
    }

    private long readLastRefreshTime() {
        long time;
        // Returns -1 when nothing has been saved for prefKey, the same value the cache returns for
        // an empty table.
        time = PreferenceHelper.getPreference(context, "last_refresh_time_new").getLong(prefKey, -1L);
        return time;
    }

    private void saveRefreshTime() {
        PreferenceHelper.getPreference(context, "last_refresh_time_new").putLong(prefKey, new Date().getTime());
    }

    private void loadLocal() {
        // Example: pageSize 20 with 8 cached rows gives count 12, so 12 items are requested from
        // the server, anchored at the oldest cached time. With no cached rows, the anchor is
        // beforeTime itself.
        final List<Item> items = cache.loadBefore(beforeTime, pageSize);
        int count = pageSize - items.size();
        if (count > 0) {
            loadFromServer(items.isEmpty() ? beforeTime : cache.oldestTime(), count);
        } else {
            // Checked before posting and again inside the posted runnable, because the callback
            // can be destroyed in between.
            if (callback != null && !(callback.isDestroy())) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && !(callback.isDestroy())) {
                            callback.onMore(items);
                        }
                    }
                });
            }
        }
    }

    private void loadFromServer(long time, int pageSize) {
        query.setDirection(CacheQuery.BACKWARD);
        query.setTime(time);
        query.setLimit(pageSize);
        query.setListener(loadMoreListener);
        query.execute();
    }

    /**
     * Handles a forward refresh page. Cache work runs inside submit, and only the callback call is
     * posted with postToMain.
     */
    private CacheQuery.ResultListener<Item> refreshListener
            = new CacheQuery.ResultListener<Item>() {
        @Override
        public void onLoaded(final List<Item> items) {
            submit(new Runnable() {
                @Override
                public void run() {
                    // Overlap case: the last element of the page is dropped, and the remaining new
                    // items are topped up with cached rows that are read before the save, so the
                    // new items are not counted twice. Example: pageSize 20 with a 6-item page
                    // gives 5 new items plus the 15 newest cached rows.
                    if (containsItem(cache.latest(), items)) {
                        items.remove(items.size()-1);
                        final List<Item> result = new ArrayList<>(items);
                        int left = pageSize - items.size();
                        if (left > 0) {
                            List<Item> leftItems = cache.loadLatest(left);
                            result.addAll(leftItems);
                        }
                        cache.save(items);
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null && !(callback.isDestroy())) {
                                    callback.onLoaded(result);
                                }
                            }
                        });
                    } else {
                        // No item in the page matches the cached latest time, so the cache is
                        // cleared and replaced by the page alone.
                        cache.clear();
                        cache.save(items);
                        final List<Item> result = new ArrayList<>(items);
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null && !(callback.isDestroy())) {
                                    callback.onLoaded(result);
                                }
                            }
                        });
                    }
                    // Stored after either branch, so a later refresh on an empty cache can anchor
                    // at this moment. A failed query never reaches this line.
                    saveRefreshTime();
                }
            });
        }

        @Override
        public void onFailed(int errcode, String errmsg) {
            if (callback != null && !(callback.isDestroy())) {
                callback.onFailed(errcode, errmsg);
            }
        }

        @Override
        public boolean isDestroy() {
            // With no callback set, the listener reports itself as not destroyed.
            return callback != null ? callback.isDestroy() : false;
        }
    };

    /**
     * Matches on time alone. Returns false for a null item (an empty cache) or a null list.
     */
    private boolean containsItem(Item item, List<Item> items) {
        if (items != null && item != null) {
            for (Item existing : items) {
                if (existing.getTime() == item.getTime()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Handles a backward server page from either flow. On refresh, the page alone goes to
     * onLoaded. On paging, the cached rows older than beforeTime are read again and the server
     * page is appended after them for onMore.
     */
    private CacheQuery.ResultListener<Item> loadMoreListener
            = new CacheQuery.ResultListener<Item>() {
        @Override
        public void onLoaded(final List<Item> items) {
            submit(new Runnable() {
                @Override
                public void run() {
                    final List<Item> result = new ArrayList<>();
                    if (isRefresh) {
                        result.addAll(items);
                    } else {
                        List<Item> local = cache.loadBefore(beforeTime, pageSize);
                        result.addAll(local);
                        result.addAll(items);
                    }
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null && !(callback.isDestroy())) {
                                if (isRefresh) {
                                    callback.onLoaded(result);
                                } else {
                                    callback.onMore(result);
                                }
                            }
                        }
                    });
                    // Saved only after the result list has been built from the earlier cache read,
                    // so the saved items do not appear in the result twice.
                    cache.save(items);
                }
            });
        }

        @Override
        public void onFailed(int errcode, String errmsg) {
            if (callback != null && !(callback.isDestroy())) {
                callback.onFailed(errcode, errmsg);
            }
        }

        @Override
        public boolean isDestroy() {
            return callback != null ? callback.isDestroy() : false;
        }
    };
}
