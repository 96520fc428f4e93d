/*
 * Registers the KvStore implementation class with the ServiceLoader under one string key.
 */
package com.sankuai.waimai.router.generated.a;

import com.cytavel.storage.mpaas.MPaaSKVStorageImpl;
import com.cytavel.storage.service.a.KvStore;
import com.sankuai.waimai.router.service.ServiceLoader;

public class f {
    public static void a() {
        // The singleton flag is false.
        ServiceLoader.put(KvStore.class, "MPaaSKVStorage", MPaaSKVStorageImpl.class, false);
    }
}
