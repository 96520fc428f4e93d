/*
 * Binds OfflineUpdateTask as an ActionQueueListener in the router's ServiceLoader.
 */
package com.sankuai.waimai.router.generated.a;

import com.cytavel.actionqueue.listener.ActionQueueListener;
import com.cytavel.h5offline.update.OfflineUpdateTask;
import com.sankuai.waimai.router.service.ServiceLoader;

public class e {
    public static void a() {
        // The key names an action, not OfflineUpdateTask, so lookups must pass this string.
        ServiceLoader.put(ActionQueueListener.class, "com.cytavel.h5offline.gray.OfflineUpdateAction", OfflineUpdateTask.class, false);
    }
}
