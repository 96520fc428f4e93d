/*
 * Binds PreloadViewManager to the LayoutPreloader interface in the router's ServiceLoader.
 */
package com.sankuai.waimai.router.generated.a;

import com.cytavel.library.lego.engine.pagepreload.LayoutPreloader;
import com.cytavel.library.lego.service.cache.PreloadViewManager;
import com.sankuai.waimai.router.service.ServiceLoader;

public class s {
    public static void a() {
        // True is passed as the singleton flag.
        ServiceLoader.put(LayoutPreloader.class, "PreloadLayoutService", PreloadViewManager.class, true);
    }
}
