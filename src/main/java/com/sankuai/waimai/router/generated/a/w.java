/*
 * Binds AdvFlowInitializer as an ActionQueueListener in the router's ServiceLoader.
 */
package com.sankuai.waimai.router.generated.a;

import com.cytavel.actionqueue.listener.ActionQueueListener;
import com.cytavel.advflowbundle.AdvFlowInitializer;
import com.sankuai.waimai.router.service.ServiceLoader;

public class w {
    public static void a() {
        // The key names a channel action, not AdvFlowInitializer, so lookups must use this string.
        ServiceLoader.put(ActionQueueListener.class, "com.cytavel.advflowbundle.ChannelAction", AdvFlowInitializer.class, false);
    }
}
