/*
 * Hands out one KvStore per app id and keeps the instances in a bounded LRU cache that all callers
 * share. On a cache miss it checks the cache again under the class lock. It then loads a store
 * from the router under the MPaaS key, binds it to the context, id and mode, and caches it. Later
 * calls for that id get the same instance back until it is evicted.
 */
package com.cytavel.storage.service.a;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.sankuai.waimai.router.Router;

public class StorageManager {
    public static final String MMKV_STORAGE = "MMKVStorage";
    public static final String MPAAS_KV_STORAGE = "MPaaSKVStorage";
    private static KvStore currentStorage;
    /**
     * Holds at most 30 app ids; an evicted id gets a newly loaded and bound store on its next
     * request.
     */
    private static LruCache<String,KvStore> instanceCache = new LruCache<>(30);

    public static KvStore getStorage(Context context){
        return getStorage(context, "default", 0);
    }
    public static KvStore getStorage(Context context, String appId){
        return getStorage(context, appId, 0);
    }

    public static KvStore getStorage(Context context,String appId,int mode){
        if(context == null || TextUtils.isEmpty(appId)){
            return null;
        }
        // Mode is not part of the key, so a later call with another mode returns the store bound
        // with the first mode.
        KvStore store = instanceCache.get(appId);
        if(store == null){
            synchronized (StorageManager.class){
                store = instanceCache.get(appId);
                if(store == null){
                    store = Router.loadService(KvStore.class).get(MPAAS_KV_STORAGE);
                    store.get(context, appId, mode);
                    instanceCache.put(appId, store);
                }
            }
        }
        return store;
    }
}
