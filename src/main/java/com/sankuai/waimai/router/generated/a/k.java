/*
 * Binds SyncManagerImpl to the SyncManager interface in the router's ServiceLoader.
 */
package com.sankuai.waimai.router.generated.a;

import com.cytavel.sync.SyncManagerImpl;
import com.cytavel.sync.service.SyncManager;
import com.sankuai.waimai.router.service.ServiceLoader;

public class k {
    public static void a() {
        // The singleton flag is false.
        ServiceLoader.put(SyncManager.class, "MPaaSSyncManagerImpl", SyncManagerImpl.class, false);
    }
}
