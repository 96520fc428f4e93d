/*
 * Binds BiFrostJSBridgeServiceImpl to IBifrostJSBridgeService in the router's ServiceLoader.
 */
package com.sankuai.waimai.router.generated.a;

import com.cytavel.bifrost.jsbridge.BiFrostJSBridgeServiceImpl;
import com.cytavel.bifrost.jsbridge.services.IBifrostJSBridgeService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class m {
    public static void a() {
        // True is passed as the singleton flag, and the key matches the class's simple name.
        ServiceLoader.put(IBifrostJSBridgeService.class, "BiFrostJSBridgeServiceImpl", BiFrostJSBridgeServiceImpl.class, true);
    }
}
