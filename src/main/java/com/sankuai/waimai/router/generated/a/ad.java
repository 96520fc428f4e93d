/*
 * Registers security-center bindings with the ServiceLoader. SecurityCenterModule is registered
 * under two interfaces with one shared key, and SCFaceAuthRouter is registered under
 * SecurityCenterService.
 */
package com.sankuai.waimai.router.generated.a;

import com.cytavel.middle.securitycenter.SecurityCenterModule;
import com.cytavel.middle.securitycenter.facerouter.SCFaceAuthRouter;
import com.cytavel.routerprotocol.ApplicationLifecycle;
import com.cytavel.routerprotocol.service.ModuleService;
import com.cytavel.routerprotocol.service.securitycenter.SecurityCenterService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ad {
    public static void a() {
        // The same key and class are registered for ModuleService below, so SecurityCenterModule
        // can be reached through either interface.
        ServiceLoader.put(ApplicationLifecycle.class, "com.cytavel.middle.securitycenter.SecurityCenterModule", SecurityCenterModule.class, false);
        // The key is a plain constant-style string, not a class name.
        ServiceLoader.put(SecurityCenterService.class, "ISecurityCenterServiceKey", SCFaceAuthRouter.class, false);
        ServiceLoader.put(ModuleService.class, "com.cytavel.middle.securitycenter.SecurityCenterModule", SecurityCenterModule.class, false);
    }
}
