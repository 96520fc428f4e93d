/*
 * Binds BifrostServiceImpl to the IBifrostService interface in the router's ServiceLoader.
 */
package com.sankuai.waimai.router.generated.a;

import com.cytavel.bifrost.BifrostServiceImpl;
import com.cytavel.bifrost.services.IBifrostService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class aa {
    public static void a() {
        // Lookups must use the key exactly as written, and true is passed as the singleton flag.
        ServiceLoader.put(IBifrostService.class, "BiFrostServiceImpl", BifrostServiceImpl.class, true);
    }
}
